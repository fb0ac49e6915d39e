// Stand-in for the Facebook SDK (sign-in service, not rebuilt): the end of a request.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
