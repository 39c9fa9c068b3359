/*
 * Serves IRealsilDfu calls for DfuService: state getters, configuration setters, start, and
 * callback registration. Every setter is refused while isWorking() reports an active OTA, so
 * settings change only between runs. Getters, setters and callbacks go to service, while isWorking
 * and start go to boundService, which may be a different object or null.
 */
package com.realsil.android.blehub.dfu;

import android.os.IBinder;
import android.util.Log;

class DfuServiceBinder extends
        RealsilDfuStub implements IBinder {
    /**
     * Used only through getService; when it is null, both isWorking and start return false.
     */
    private DfuService boundService;

    final DfuService service;

    DfuServiceBinder(DfuService service, DfuService boundService) {
        this.service = service;
        this.boundService = boundService;
    }

    /**
     * Equivalent to returning boundService directly.
     */
    private DfuService getService() {
        if (this.boundService != null)
            return this.boundService;
        return null;
    }

    @Override
    public int getCurrentOtaState() {
        return this.service.otaState;
    }

    @Override
    public int getWorkMode() {
        return this.service.workMode;
    }

    @Override
    public boolean isWorking() {
        DfuService service = getService();
        if (service != null)
            return service.isWorking();
        return false;
    }

    @Override
    public void registerCallback(String address, IRealsilDfuCallback callback) {
        // A null callback is ignored. The callback is added to the service's callback list and
        // also keyed by address, so registering again for the same address replaces the map entry.
        if (null != callback) {
            this.service.callbacks.register(callback);
            this.service.callbackMap.put(address, callback);
        }
    }

    @Override
    public boolean setSecretKey(byte[] secretKey) {
        if (this.isWorking())
        {
            Log.e(DfuService.TAG, "set secret key error, is in OTA right now, return");
            return false;
        }
        // The key must be exactly 32 bytes, and this check runs only after the busy test.
        if (secretKey.length != 32) {
            Log.e(DfuService.TAG, "set secret key error, the secret key length is not right, current " +
                    "length is: "+secretKey.length+"want length is: "+32);
            return false;
        }
        // Copies service.secretKey.length bytes into the service's existing array rather than
        // keeping the caller's array.
        System.arraycopy(secretKey, 0,  this.service.secretKey, 0, this.service.secretKey.length);
        Log.i(DfuService.TAG, "set secret success");
        return true;
    }

    @Override
    public boolean setSpeedControl(boolean enable, int totalSpeed) {
        if (this.isWorking()) {
            Log.e(DfuService.TAG, "set speed control error, is in OTA right now, return");
            return false;
        }
        // Both values are applied with no range check on totalSpeed.
        this.service.speedControl.SetSpeedControlMode(enable);
        this.service.speedControl.SetTotalSpeed(totalSpeed);
        return true;
    }

    @Override
    public boolean setVersionCheck(boolean check) {
        if (this.isWorking())
        {
            Log.e(DfuService.TAG, "set version check error, is in OTA right now, return");
            return false;
        }
        this.service.versionCheck = check;
        return true;
    }

    @Override
    public boolean setWorkMode(int mode) {
        if (this.isWorking())
        {
            Log.e(DfuService.TAG, "set work mode error, is in OTA right now, return");
            return false;
        } else if (mode != 0 && mode != 1)
        {
            Log.e(DfuService.TAG, "set work mode error, unknown work mode type, return");
            return false;
        }

        this.service.workMode = mode;
        return true;
    }

    @Override
    public boolean start(String address, String name, String imagePath) {
        DfuService service = getService();
        if (service != null)
        {
            return service.start(address, name, imagePath);
        }
        return false;
    }

    @Override
    public void unregisterCallback(String address, IRealsilDfuCallback callback) {
        // Removes the map entry by address, whichever callback that entry holds.
        if (null != callback) {
            this.service.callbacks.unregister(callback);
            this.service.callbackMap.remove(address);
        }
    }
}
