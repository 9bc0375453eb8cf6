/* Stand-in for the Aliyun push SDK's Huawei push channel: it only logs. */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.util.Log;

public final class HuaWeiRegister {
    private HuaWeiRegister() {}

    public static void register(Application application) {
        Log.i("AliyunPushSDK", "Huawei channel registered for " + application.getPackageName());
    }
}
