package com.realsil.android.blehub.dfu;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener of the DFU service, registered with IRealsilDfu.registerCallback. Declaration order
 * follows the transaction codes 1 to 3 of RealsilDfuCallbackProxy.
 */
public interface IRealsilDfuCallback extends IInterface {

    /** A new DfuService.STA_* state; STA_SUCCESS is the final result of a good update. */
    void onStateChanged(int state) throws RemoteException;

    /** Percentage of the image sent, 0 to 100. */
    void onProgressChanged(int progress) throws RemoteException;

    /** The update stopped with this error number (see DfuService.ERROR_*). */
    void onError(int errorCode) throws RemoteException;
}
