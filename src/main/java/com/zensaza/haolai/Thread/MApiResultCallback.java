/*
 * Abstract callback for an OkHttp call; subclasses must handle success, failure, token errors and
 * exceptions.
 */
package com.zensaza.haolai.Thread;

import okhttp3.Call;

public abstract class MApiResultCallback {
    public abstract void onSuccess(final String result);
    /**
     * Progress reporting is optional, since the default ignores every update.
     */
    public void inProgress(float inProgress){}

    public abstract void onFail(final String response);

    public abstract void onTokenError(final String response);

    public abstract void onError(final Call call, final Exception e);

}
