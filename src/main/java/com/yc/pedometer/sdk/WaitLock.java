package com.yc.pedometer.sdk;

/**
 * The monitor WriteCommandToBLE waits on until the band answers (unLock) or the wait times out.
 */
public class WaitLock {
}
