/* Jobs 8 to 10: push events, tapped notifications and the clicks that reach Dart. */
package com.jalteria.hostex_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalteria.hostex_flutter.app.AliyunPushClickHandler;
import com.jalteria.hostex_flutter.app.AliyunPushManager;
import com.jalteria.hostex_flutter.app.AliyunPushMessageService;
import com.jalteria.hostex_flutter.app.PopupPushActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Most tests start the app so the activity's "aliyun_push" channel is attached. The "Dart" log
 * lines are exactly what BinaryMessenger delivered.
 */
public class PushClickTest extends AppHarness {
    private static String click(String messageId) {
        // Builds extras JSON with a single message id, which makes each click recognizable in the
        // Dart log; click("tap-1") gives {"_ALIYUN_NOTIFICATION_MSG_ID_":"tap-1"}.
        return "{\"_ALIYUN_NOTIFICATION_MSG_ID_\":\"" + messageId + "\"}";
    }

    private static String toDart(String channel, String messageId) {
        // Matches BinaryMessenger's log format, channel + "." + method + " " + arguments. For
        // example, toDart("aliyun_push", "opened") expects the click JSON for "opened".
        return channel + ".handleNativeLivePush " + click(messageId);
    }

    private static PopupPushActivity tap(String payload) {
        Intent intent = new Intent(app(), PopupPushActivity.class);
        // A null payload leaves the extra out, which is the tap with no push data.
        if (payload != null) intent.putExtra("aliyun_push", payload);
        // Only create() runs, which is where the popup reads its payload.
        return Robolectric.buildActivity(PopupPushActivity.class, intent).create().get();
    }

    @Test
    public void pushEventsAreLoggedAndOnlyAnOpenedNotificationReachesDart() {
        start();
        for (String event : List.of("notification", "message", "opened", "removed", "inApp", "noAction")) {
            Intent intent = new Intent(app(), AliyunPushMessageService.class)
                    .putExtra("event", event).putExtra("title", "New booking").putExtra("extras", click(event));
            Robolectric.buildService(AliyunPushMessageService.class, intent).create().startCommand(0, 1);
        }
        idle();
        // Of the six kinds, only "opened" reaches Dart, although the service logs all six.
        assertEquals(List.of(toDart("aliyun_push", "opened")), logs("Dart"));
        assertTrue(logs(AliyunPushManager.TAG).containsAll(List.of("onNotification", "onMessage",
                "onNotificationOpened", "onNotificationRemoved", "onNotificationReceivedInApp",
                "onNotificationClickedWithNoAction")));
    }

    @Test
    public void aTappedNotificationSendsItsExtrasAndOpensTheApp() {
        start();
        // The extras are nested inside the payload, the way a tapped system notification carries
        // them.
        PopupPushActivity popup = tap("{\"title\":\"New booking\",\"extras\":" + click("tap-1") + "}");
        idle();
        assertEquals(List.of(toDart("aliyun_push", "tap-1")), logs("Dart"));
        Intent opened = shadowOf(popup).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), opened.getComponent().getClassName());
        // CLEAR_TOP together with SINGLE_TOP brings an existing PrivacyActivity to the front
        // instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, opened.getFlags());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aTapWithoutPushDataOnlyFinishesAndUndecodableDataOpensTheAppWithoutAClick() {
        start();
        PopupPushActivity empty = tap(null);
        assertTrue(empty.isFinishing());
        // With no push data, the popup finishes and opens nothing.
        assertNull(shadowOf(empty).getNextStartedActivity());

        PopupPushActivity undecodable = tap("{not json");
        idle();
        assertTrue(undecodable.isFinishing());
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(undecodable).getNextStartedActivity().getComponent().getClassName());
        // An undecodable payload still reopens the app, but no click reaches Dart.
        assertEquals(List.of(), logs("Dart"));
    }

    @Test
    public void clicksWaitForAChannelOldestFirstWithoutRepeatsOrInvalidJsonAtMostSixteen() {
        // Each channel has its own messenger, so its name in the log shows which one delivered.
        MethodChannel older = new MethodChannel(new BinaryMessenger(), "older");
        MethodChannel newer = new MethodChannel(new BinaryMessenger(), "newer");
        AliyunPushClickHandler.attach(older);
        // Attached and then detached, so the clicks below find no channel and are queued.
        AliyunPushClickHandler.detach(older);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 18; i++) {
            AliyunPushClickHandler.onClick(click("full-" + i));
            // Eighteen clicks against a limit of sixteen: full-1 and full-2, the oldest, are
            // dropped, so full-3 to full-18 are expected.
            if (i > 2) expected.add(toDart("older", "full-" + i));
        }
        // A repeat of full-18, which is still queued, is not queued again.
        AliyunPushClickHandler.onClick(click("full-18"));
        // Invalid JSON is never queued.
        AliyunPushClickHandler.onClick("{not json");
        // With no channel attached, idling delivers nothing and the queue stays.
        idle();

        // Re-attaching older flushes the sixteen queued clicks to it, oldest first.
        AliyunPushClickHandler.attach(older);
        AliyunPushClickHandler.attach(newer);
        AliyunPushClickHandler.detach(older);
        // With older detached, newer is the channel left attached, so full-19 goes straight to it.
        AliyunPushClickHandler.onClick(click("full-19"));
        idle();
        expected.add(toDart("newer", "full-19"));
        assertEquals(expected, logs("Dart"));
    }
}
