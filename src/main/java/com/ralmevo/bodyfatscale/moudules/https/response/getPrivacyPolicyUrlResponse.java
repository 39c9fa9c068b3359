package com.ralmevo.bodyfatscale.moudules.https.response;

/**
 * Answer to the privacy policy address request; only the envelope is read.
 */
public class getPrivacyPolicyUrlResponse extends BaseResponse {
}
