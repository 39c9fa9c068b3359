/*
 * Declares the calls a client makes on the bound DFU service: starting an update, setting its
 * options, reading its state and mode, and adding or removing listeners. Each call can throw
 * RemoteException when the service's process is gone.
 */
package com.realsil.android.blehub.dfu;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The DFU service's binder interface. Declaration order follows the transaction codes 1 to 10 of
 * RealsilDfuStub and RealsilDfuProxy.
 */
public interface IRealsilDfu extends IInterface {

    boolean start(String targetAddress, String name, String imagePath) throws RemoteException;

    boolean isWorking() throws RemoteException;

    boolean setSecretKey(byte[] key) throws RemoteException;

    boolean setVersionCheck(boolean check) throws RemoteException;

    int getCurrentOtaState() throws RemoteException;

    /**
     * Per DfuService, mode 0 first switches an app-mode target into OTA mode, while mode 1 expects
     * it already in OTA mode.
     */
    boolean setWorkMode(int mode) throws RemoteException;

    boolean setSpeedControl(boolean enable, int totalSpeed) throws RemoteException;

    int getWorkMode() throws RemoteException;

    void registerCallback(String address, IRealsilDfuCallback callback) throws RemoteException;

    void unregisterCallback(String address, IRealsilDfuCallback callback) throws RemoteException;
}
