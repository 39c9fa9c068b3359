/*
 * Client side of the IRealsilDfu interface. Each call writes the interface token and its arguments
 * into a Parcel, sends it over the remote binder with a fixed transaction code, and unpacks the
 * reply. The codes and argument order must match the switch in RealsilDfuStub.onTransact: 1 start,
 * 2 isWorking, 3 setSecretKey, 4 setVersionCheck, 5 getCurrentOtaState, 6 setWorkMode, 7
 * setSpeedControl, 8 getWorkMode, 9 registerCallback, 10 unregisterCallback. Booleans travel as
 * ints.
 */
package com.realsil.android.blehub.dfu;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RealsilDfuProxy implements IRealsilDfu {
    /**
     * The remote service's binder, which asBinder also returns.
     */
    private IBinder remoteBinder;

    RealsilDfuProxy(IBinder remote) {
        this.remoteBinder = remote;
    }

    @Override
    public IBinder asBinder() {
        return remoteBinder;
    }

    public int getCurrentOtaState() throws RemoteException {
        // Both parcels come from the pool and are recycled in finally, even when transact or
        // readException throws; every method follows this pattern.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            // The receiving side checks this token with enforceInterface.
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            remoteBinder.transact(5, _data, _reply, 0);
            // readException rethrows any exception the remote side wrote, before the result is
            // read.
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int getWorkMode() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            remoteBinder.transact(8, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public boolean isWorking() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            remoteBinder.transact(2, _data, _reply, 0);
            _reply.readException();
            // The stub writes 1 or 0, and any nonzero int is read as true.
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public void registerCallback(java.lang.String address, com.realsil.android.blehub.dfu.IRealsilDfuCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            _data.writeString(address);
            // A null callback is sent as a null binder.
            _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            remoteBinder.transact(9, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean setSecretKey(byte[] key) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            // writeByteArray also records the length, which the stub's createByteArray reads back.
            _data.writeByteArray(key);
            remoteBinder.transact(3, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean setSpeedControl(boolean enable, int totalSpeed) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            // enable is written before totalSpeed, the order in which case 7 of the stub reads
            // them.
            _data.writeInt(((enable) ? (1) : (0)));
            _data.writeInt(totalSpeed);
            remoteBinder.transact(7, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean setVersionCheck(boolean check) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            _data.writeInt(((check) ? (1) : (0)));
            remoteBinder.transact(4, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean setWorkMode(int mode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            _data.writeInt(mode);
            remoteBinder.transact(6, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean start(String targetAddress, String name, String imagePath) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            // The three strings are written in the order the stub reads them for code 1.
            _data.writeString(targetAddress);
            _data.writeString(name);
            _data.writeString(imagePath);
            remoteBinder.transact(1, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public void unregisterCallback(java.lang.String address, com.realsil.android.blehub.dfu.IRealsilDfuCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            _data.writeString(address);
            // Same layout as registerCallback, sent under code 10.
            _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            remoteBinder.transact(10, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
