/*
 * Receives push events from the Aliyun SDK once AliyunPushManager registers it as the push intent
 * service. Each callback writes a log line naming the event. Only an opened notification does
 * more: its extras string is passed to AliyunPushClickHandler, which queues it for Flutter.
 * Received messages, removals, in-app notifications and clicks with no action are logged and not
 * forwarded.
 */
package com.jalteria.hostex_flutter.app;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/** Logs Aliyun push callbacks and forwards opened notifications to the click handler. */
public class AliyunPushMessageService extends AliyunMessageIntentService {
    private static final String TAG = AliyunPushManager.TAG;

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        logEvent("onNotification", "title=" + title);
    }

    @Override
    public void onMessage(Context context, CPushMessage message) {
        logEvent("onMessage", "messageId=" + message.getMessageId() + ", title=" + message.getTitle());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        logEvent("onNotificationOpened", "title=" + title);
        // The extras arrive as a JSON string and are passed on unchanged; if they fail to parse,
        // the click handler drops them.
        AliyunPushClickHandler.onClick(extraMap);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        logEvent("onNotificationRemoved", "messageId=" + messageId);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        logEvent("onNotificationReceivedInApp", "title=" + title + ", openType=" + openType);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        logEvent("onNotificationClickedWithNoAction", "title=" + title);
    }

    private void logEvent(String event, String detail) {
        Log.i(TAG, event);
    }
}
