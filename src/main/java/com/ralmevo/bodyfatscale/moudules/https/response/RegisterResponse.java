package com.ralmevo.bodyfatscale.moudules.https.response;

/**
 * Answer to a register request; only the envelope is read.
 */
public class RegisterResponse extends BaseResponse {
}
