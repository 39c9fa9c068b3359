/*
 * Same callback shape as HttpResponse, with the requested URL passed as a fourth argument.
 */
package com.ralmevo.bodyfatscale.moudules.https.interfaces;

public interface HttpResponse2<T> {
    void result(boolean success, String errMsg, T response, String requestUrl);
}
