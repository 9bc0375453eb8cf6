/*
 * The application named in the manifest: it sets up the Aliyun push SDK as the process starts.
 */
package com.jalteria.hostex_flutter;

import android.app.Application;

import com.jalteria.hostex_flutter.app.AliyunPushManager;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AliyunPushManager.initialize(this);
    }
}
