/*
 * Stand-in for the Aliyun push SDK's message service, started with one push event per Intent:
 * extra "event" (notification, message, opened, removed, inApp, noAction) and the event's fields
 * "title", "summary", "messageId", "openType" (int), "openActivity", "openUrl" and "extras", a JSON
 * object of strings.
 */
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches each start Intent to the one abstract callback named by its "event" extra, then stops
 * that start and returns START_NOT_STICKY. The extras JSON is decoded first for every event,
 * though "opened" and "noAction" get the raw string. An unknown event calls nothing, and
 * undecodable extras log a warning and call nothing.
 */
public abstract class AliyunMessageIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String event = intent.getStringExtra("event"), title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary"), extras = intent.getStringExtra("extras");
        try {
            Map<String, String> extraMap = toMap(new JSONObject(extras == null ? "{}" : extras));
            switch (String.valueOf(event)) {
                case "notification": onNotification(this, title, summary, extraMap); break;
                case "message":
                    onMessage(this, new CPushMessage(intent.getStringExtra("messageId"), title));
                    break;
                case "opened": onNotificationOpened(this, title, summary, extras); break;
                case "removed": onNotificationRemoved(this, intent.getStringExtra("messageId")); break;
                case "inApp":
                    onNotificationReceivedInApp(this, title, summary, extraMap, intent.getIntExtra("openType", 0),
                            intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
                    break;
                case "noAction": onNotificationClickedWithNoAction(this, title, summary, extras); break;
            }
        } catch (JSONException e) {
            Log.w(CloudPushService.TAG, "Push event " + event + " has undecodable extras");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    static Map<String, String> toMap(JSONObject json) {
        if (json == null) return null;
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary,
            String extraMap);
}
