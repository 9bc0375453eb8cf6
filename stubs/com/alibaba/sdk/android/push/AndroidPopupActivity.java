/*
 * Stand-in for the Aliyun push SDK's activity opened by a tapped system notification. Its format:
 * string extra "aliyun_push", a JSON object {"title", "summary", "extras": {string: string}}.
 * No such extra: onNotPushData; one that does not decode: onParseFailed; else onSysNoticeOpened.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payload = getIntent().getStringExtra("aliyun_push");
        if (payload == null) {
            onNotPushData(getIntent());
            return;
        }
        JSONObject push;
        try {
            push = new JSONObject(payload);
        } catch (JSONException e) {
            onParseFailed(getIntent());
            return;
        }
        onSysNoticeOpened(push.optString("title"), push.optString("summary"),
                AliyunMessageIntentService.toMap(push.optJSONObject("extras")));
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extras);

    public abstract void onNotPushData(Intent intent);

    public abstract void onParseFailed(Intent intent);
}
