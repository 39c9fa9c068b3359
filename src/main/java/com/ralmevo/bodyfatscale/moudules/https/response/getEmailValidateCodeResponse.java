package com.ralmevo.bodyfatscale.moudules.https.response;

/**
 * Answer to a request for an email validation code; only the envelope is read.
 */
public class getEmailValidateCodeResponse extends BaseResponse {
}
