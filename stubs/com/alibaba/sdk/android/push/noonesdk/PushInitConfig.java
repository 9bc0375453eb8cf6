/* Stand-in for the Aliyun push SDK's init settings: the application and its credentials. */
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;

public final class PushInitConfig {
    final Application application;

    private PushInitConfig(Application application) {
        this.application = application;
    }

    public static final class Builder {
        private Application application;

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        /**
         * The key and secret are dropped here, while the SDK's builder keeps them for init.
         */
        public Builder appKey(String appKey) {
            return this;
        }

        public Builder appSecret(String appSecret) {
            return this;
        }

        public PushInitConfig build() {
            return new PushInitConfig(application);
        }
    }
}
