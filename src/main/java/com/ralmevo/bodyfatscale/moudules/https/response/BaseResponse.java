package com.ralmevo.bodyfatscale.moudules.https.response;

/**
 * Envelope of every server answer: resultCode 0 means success, any other value names the fault.
 */
public class BaseResponse {

    public int resultCode;
    public String resultMessage;

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
            "resultCode=" + resultCode +
            ", resultMessage='" + resultMessage + '\'' +
            '}';
    }
}
