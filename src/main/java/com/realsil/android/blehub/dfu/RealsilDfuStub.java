/*
 * Server side of IRealsilDfu: a Binder that decodes incoming transactions and dispatches them to
 * the abstract interface methods that subclasses such as DfuServiceBinder implement. asInterface
 * returns the local object when the binder lives in the same process and wraps a remote binder in
 * RealsilDfuProxy otherwise. For each code, onTransact checks the interface token, reads the
 * arguments in the order the proxy wrote them, calls the method, then writes writeNoException
 * followed by any result.
 */
package com.realsil.android.blehub.dfu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RealsilDfuStub extends Binder
        implements IRealsilDfu {

    public RealsilDfuStub() {
        // Registering the object under this descriptor lets queryLocalInterface find it, which is
        // how asInterface avoids the proxy in-process.
        this.attachInterface(this, "com.realsil.android.blehub.dfu.IRealsilDfu");
    }

    /**
     * Cast an IBinder object into an com.realsil.android.blehub.dfu.IRealsilDfu interface,
     * generating a proxy if needed.
     */
    public static IRealsilDfu asInterface(IBinder obj) {
        // A null binder yields null.
        if (obj == null) {
            return null;
        }
        final IInterface iin = obj.queryLocalInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
        if (iin != null && iin instanceof IRealsilDfu) {
            return (IRealsilDfu) iin;
        }
        // A binder from another process, or one whose local interface is not an IRealsilDfu, is
        // wrapped in a proxy that sends transactions.
        return new RealsilDfuProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // INTERFACE_TRANSACTION answers descriptor queries with the interface name.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.realsil.android.blehub.dfu.IRealsilDfu");
                return true;
            }

            case 1: {
                // enforceInterface rejects a parcel whose token differs from the descriptor before
                // any argument is read.
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                boolean _result = this.start(_arg0, _arg1, _arg2);
                reply.writeNoException();
                // Booleans are written as 1 or 0 after writeNoException, matching the proxy's
                // readException followed by readInt.
                reply.writeInt(((_result) ?
                        (1) :
                        (0)));
                return true;
            }
            case 2: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                boolean _result = this.isWorking();
                reply.writeNoException();
                reply.writeInt(((_result) ?
                        (1) :
                        (0)));
                return true;
            }

            case 3: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                byte[] _arg0;
                // createByteArray reads the length-prefixed array the proxy wrote; a null array
                // from the caller arrives as null.
                _arg0 = data.createByteArray();
                boolean _result = this.setSecretKey(_arg0);
                reply.writeNoException();
                reply.writeInt(((_result) ?
                        (1) :
                        (0)));
                return true;
            }

            case 4: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                boolean _result = this.setVersionCheck(_arg0);
                reply.writeNoException();
                reply.writeInt(((_result) ?
                        (1) :
                        (0)));
                return true;
            }

            case 5: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                int _result = this.getCurrentOtaState();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case 6: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                int _arg0;
                _arg0 = data.readInt();
                boolean _result = this.setWorkMode(_arg0);
                reply.writeNoException();
                reply.writeInt(((_result) ?
                        (1) :
                        (0)));
                return true;
            }
            case 7: {
                boolean _arg0;
                // The token is enforced before the two ints are read, enable first and then
                // totalSpeed.
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                int _arg2;
                _arg0 = (0 != data.readInt());
                _arg2 = data.readInt();
                boolean _result = this.setSpeedControl(_arg0, _arg2);
                reply.writeNoException();
                reply.writeInt(((_result) ?
                        (1) :
                        (0)));
                return true;
            }

            case 8: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                int _result = this.getWorkMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 9: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                java.lang.String _arg0 = data.readString();
                com.realsil.android.blehub.dfu.IRealsilDfuCallback _arg1;
                // The strong binder is turned back into a callback through
                // RealsilDfuCallbackProxy.asInterface.
                _arg1 = com.realsil.android.blehub.dfu.RealsilDfuCallbackProxy.asInterface(data.readStrongBinder());
                this.registerCallback(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 10: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                java.lang.String _arg0 = data.readString();
                com.realsil.android.blehub.dfu.IRealsilDfuCallback _arg1;
                _arg1 = com.realsil.android.blehub.dfu.RealsilDfuCallbackProxy.asInterface(data.readStrongBinder());
                // Register and unregister reply with writeNoException only and no result.
                this.unregisterCallback(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes fall through to the default handling in Binder.
        return super.onTransact(code, data, reply, flags);
    }

}
