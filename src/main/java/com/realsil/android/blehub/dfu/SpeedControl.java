package com.realsil.android.blehub.dfu;

/**
 * Paces the image packets. With the mode on, the bytes sent since start() stay within totalSpeed
 * bytes per second.
 */
class SpeedControl {

    private volatile boolean enable;
    private volatile int totalSpeed;
    private long startTime;
    private long bytes;

    void SetSpeedControlMode(boolean enable) {
        this.enable = enable;
    }

    void SetTotalSpeed(int totalSpeed) {
        this.totalSpeed = totalSpeed;
    }

    void start() {
        startTime = System.currentTimeMillis();
        bytes = 0;
    }

    /** Waits until the next packet of the given length may go out. */
    void block(int length) {
        if (!enable || totalSpeed <= 0) {
            return;
        }
        long wait = startTime + bytes * 1000 / totalSpeed - System.currentTimeMillis();
        bytes += length;
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
