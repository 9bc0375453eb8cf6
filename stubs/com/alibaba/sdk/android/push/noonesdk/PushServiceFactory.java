/* Stand-in for the Aliyun push SDK's entry point: one push service for the process. */
package com.alibaba.sdk.android.push.noonesdk;

import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;

public final class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    private PushServiceFactory() {}

    public static void init(PushInitConfig config) {
        Log.i(CloudPushService.TAG, "init for " + config.application.getPackageName());
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
