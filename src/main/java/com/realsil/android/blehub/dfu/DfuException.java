package com.realsil.android.blehub.dfu;

/**
 * A failed OTA step. Error numbers with bit 0x800 are link errors (OtaThread retries them once),
 * with bit 0x400 failed GATT operations; the others are DfuService.ERROR_* and the 0x10x codes of
 * DfuGattCallback.
 */
class DfuException extends Exception {

    private final int errorNumber;

    DfuException(int errorNumber) {
        super("DFU error " + errorNumber + " (0x" + Integer.toHexString(errorNumber) + ")");
        this.errorNumber = errorNumber;
    }

    int getErrorNumber() {
        return errorNumber;
    }
}
