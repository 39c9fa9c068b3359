/*
 * Runs one OTA session on its own thread against DfuService: optional device preparation, then
 * runOta with at most one retry. A DfuException whose error number has bit 0x800 set is retried
 * once through handleRetry. Any other error, or a second 0x800 error, sends the reset command,
 * releases the service and reports the error. otaRunning is cleared when run finishes normally.
 */
package com.realsil.android.blehub.dfu;

import android.util.Log;

class OtaThread extends Thread {

    final DfuService service;

    OtaThread(DfuService dfuService) {
        this.service = dfuService;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        Log.i(DfuService.TAG, "ota thread is run, time test of OTA start time " + startTime);

        try {
            // Mode 0 runs prepareDevice; any other mode uses targetAddress directly as the device
            // address.
            if (service.workMode == 0) {
                service.prepareDevice();
            } else
                service.deviceAddress = service.targetAddress;
            int totalRetry = 0;
            int resultCode;
            // A failure flagged with 0x800 is retried once; anything else resets the device and stops
            do {
                // Each attempt starts from a reset OTA step.
                service.resetOtaStep();
                try {
                    service.runOta();
                    resultCode = 0;
                } catch (DfuException e) {
                    Log.e(DfuService.TAG, "Something error in OTA process, e: " + e);
                    resultCode = e.getErrorNumber();
                    totalRetry++;
                    // For example, a first failure of 0x808 gives totalRetry 1 and a retry, and a
                    // second 0x808 gives totalRetry 2 and the reset path. A first failure of 0x403
                    // goes to reset at once.
                    if ((resultCode & 0x800) == 0 || totalRetry == 2) {
                        Log.e(DfuService.TAG, "RemoteDfuException -> Sending Reset command (Op Code = 0x05)");
                        // Byte 0 of the shared static command array is set to 5 before each send.
                        DfuService.RESET_COMMAND[0] = 5;
                        try {
                            // A failure to send the reset is logged and ignored, so release and
                            // reportError still run.
                            service.sendCommand(service.gatt, service.dfuControlPoint, DfuService.RESET_COMMAND);
                        } catch (DfuException e1) {
                            Log.e(DfuService.TAG, "Send the reset command have some error, ignore it, error code is: "
                                    + e1.getErrorNumber());
                        }
                        service.release();
                        service.reportError(resultCode);
                        break;
                    }
                    // If handleRetry throws, the outer catch reports that error and no further
                    // attempt is made.
                    service.handleRetry(service.gatt, resultCode);
                }
            } while (totalRetry < 2 && (resultCode & 0x800) != 0);
        } catch (DfuException e) {
            Log.e(DfuService.TAG, "Something error in OTA process, e: " + e);
            service.reportError(e.getErrorNumber());
        }
        service.otaRunning = false;
        Log.i(DfuService.TAG, "ota thread is stop, time test of OTA time " + (System.currentTimeMillis() - startTime) + " ms");
    }

}
