/* Stand-in for the Aliyun push SDK (served by no registry here): the callback of its async calls. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
