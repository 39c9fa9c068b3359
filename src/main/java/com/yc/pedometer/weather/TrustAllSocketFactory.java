/*
 * Builds TLS sockets for the Apache HTTP client from a platform SSLContext and checks each
 * server's host name before handing a socket back. createDefault passes an empty key store to the
 * superclass, and the socket methods then use the separately initialized context, not that store.
 */
package com.yc.pedometer.weather;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext;

    /**
     * load(null, null) creates an empty key store; any failure is logged and yields null instead
     * of a factory.
     */
    public static SSLSocketFactory createDefault() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            return new TrustAllSocketFactory(trustStore);
        } catch (Throwable t) {
            Log.d("SSLTrustAllSocketFactory", t.getMessage());
            t.printStackTrace();
            return null;
        }
    }

    public TrustAllSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);

        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source.
            sslContext.init(null, null, null);
            // The browser-compatible verifier lets a wildcard such as "*.a.com" match names at any
            // depth below it, for example "x.y.a.com".
            setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; the client connects it and layers TLS on it later.
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify reads the socket's session, which starts the handshake, and throws an
        // SSLException when the certificate does not match host, so a mismatched socket is never
        // returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
