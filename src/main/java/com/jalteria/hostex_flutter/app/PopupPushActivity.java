/*
 * Serves as the activity that opens when a system notification is tapped. It forwards the
 * notification extras to AliyunPushClickHandler, then opens the app through PrivacyActivity and
 * finishes itself. A payload that cannot be decoded still opens the app but forwards no click. A
 * launch with no push data only closes this activity.
 */
package com.jalteria.hostex_flutter.app;

import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.jalteria.hostex_flutter.PrivacyActivity;

import java.util.Map;

import org.json.JSONObject;

/** Handles opened system notifications and hands their extras to the click handler. */
public class PopupPushActivity extends AndroidPopupActivity {
    private static final String TAG = AliyunPushManager.TAG;

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extras) {
        Log.i(TAG, "onSysNoticeOpened");
        // Turns the extras map back into a JSON string, the form the click handler parses; null
        // extras become an empty click payload.
        AliyunPushClickHandler.onClick(extras == null ? null : new JSONObject(extras).toString());
        openApplication();
    }

    @Override
    public void onNotPushData(Intent intent) {
        Log.w(TAG, "PopupPushActivity: no push data");
        // Finishes without opening the app, since there is nothing to route.
        finish();
    }

    @Override
    public void onParseFailed(Intent intent) {
        Log.w(TAG, "PopupPushActivity: push data could not be decoded");
        openApplication();
    }

    /** Brings PrivacyActivity to the front and closes this activity. */
    private void openApplication() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing PrivacyActivity instance and closes the
        // activities stacked above it, rather than starting a second copy.
        Intent launchIntent = new Intent(this, PrivacyActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(launchIntent);
        finish();
    }
}
