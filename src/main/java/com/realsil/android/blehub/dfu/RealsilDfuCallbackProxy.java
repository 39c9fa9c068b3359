/*
 * Turns each listener call into a Parcel holding the interface token and one int, sent through the
 * client's binder without waiting for the client. A callback living in the service's own process
 * skips this and is called directly.
 */
package com.realsil.android.blehub.dfu;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of a client's IRealsilDfuCallback: the local object in the same process, otherwise a
 * proxy that makes one-way transactions 1 to 3 on the client's binder.
 */
class RealsilDfuCallbackProxy implements IRealsilDfuCallback {
    static final String DESCRIPTOR = "com.realsil.android.blehub.dfu.IRealsilDfuCallback";

    private final IBinder remoteBinder;

    RealsilDfuCallbackProxy(IBinder remote) {
        this.remoteBinder = remote;
    }

    /**
     * A null binder gives null. When queryLocalInterface finds a matching local object, it is
     * returned as is, so calls skip parceling. Any other binder gets wrapped in a new proxy.
     */
    static IRealsilDfuCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IRealsilDfuCallback) {
            return (IRealsilDfuCallback) iin;
        }
        return new RealsilDfuCallbackProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return remoteBinder;
    }

    @Override
    public void onStateChanged(int state) throws RemoteException {
        call(1, state);
    }

    @Override
    public void onProgressChanged(int progress) throws RemoteException {
        call(2, progress);
    }

    @Override
    public void onError(int errorCode) throws RemoteException {
        call(3, errorCode);
    }

    /**
     * FLAG_ONEWAY with a null reply parcel makes transact return without waiting for the client to
     * run the callback. The finally block recycles the parcel even when transact throws.
     */
    private void call(int code, int value) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(value);
            remoteBinder.transact(code, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
