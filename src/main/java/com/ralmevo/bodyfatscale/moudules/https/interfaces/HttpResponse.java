/*
 * Callback interface that receives a request's success flag, error message and typed response
 * body.
 */
package com.ralmevo.bodyfatscale.moudules.https.interfaces;

public interface HttpResponse<T> {
    void result(boolean success, String errMsg, T response);
}
