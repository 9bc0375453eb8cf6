/*
 * Buffers notification-click payloads and hands them to Flutter over a MethodChannel, even when
 * clicks arrive before any channel exists. onClick parses the payload, then posts to the main
 * thread, where it drops repeated message ids, queues the JSON string and drains. attach and
 * detach set which channel drain sends to, and attach flushes anything already queued. All queue
 * and id state is changed inside main-thread posts from onClick, and by attach and detach on
 * whichever thread calls them.
 */
package com.jalteria.hostex_flutter.app;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

/** Queues notification clicks and forwards them to Flutter once a channel is attached. */
public final class AliyunPushClickHandler {
    private static final String TAG = AliyunPushManager.TAG;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Capped at 16 entries; when full, the oldest click is dropped to make room for the new one.
     */
    private static final ArrayDeque<String> pendingClicks = new ArrayDeque<>();
    /**
     * Insertion-ordered so the oldest id can be evicted; after the 65th distinct id is added, the
     * first one is removed, keeping 64.
     */
    private static final LinkedHashSet<String> messageIds = new LinkedHashSet<>();
    private static MethodChannel readyChannel;

    private AliyunPushClickHandler() {}

    public static void onClick(String extraString) {
        JSONObject extra;
        try {
            // Parsing happens on the caller's thread; null or blank input becomes an empty object,
            // which has no message id and so is never treated as a duplicate.
            extra = extraString == null || extraString.trim().isEmpty()
                    ? new JSONObject()
                    : new JSONObject(extraString);
        } catch (JSONException ignored) {
            Log.w(TAG, "Notification click ignored: invalid extra JSON");
            return;
        }
        handler.post(() -> {
            String messageId = extra.optString("_ALIYUN_NOTIFICATION_MSG_ID_", "");
            // add returns false for an id already seen, so a repeated click is dropped.
            if (!messageId.isEmpty() && !messageIds.add(messageId)) return;
            if (messageIds.size() > 64) messageIds.remove(messageIds.iterator().next());
            if (pendingClicks.size() >= 16) {
                pendingClicks.removeFirst();
                Log.w(TAG, "Notification click queue full; oldest click discarded");
            }
            pendingClicks.addLast(extra.toString());
            drain();
        });
    }

    public static void attach(MethodChannel channel) {
        readyChannel = channel;
        drain();
    }

    public static void detach(MethodChannel channel) {
        // Clears only when the same channel instance is passed, so a late detach of an old channel
        // leaves a newer attached one in place.
        if (readyChannel == channel) readyChannel = null;
    }

    private static void drain() {
        // Sends queued clicks oldest first and stops as soon as no channel is attached, leaving
        // the rest queued.
        while (readyChannel != null && !pendingClicks.isEmpty()) {
            readyChannel.invokeMethod("handleNativeLivePush", pendingClicks.removeFirst());
            Log.i(TAG, "Notification click forwarded to Flutter");
        }
    }
}
