/* Jobs 1 to 7: the app's start, consent, registration and the channel methods that Dart calls. */
package com.jalteria.hostex_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalteria.hostex_flutter.app.AliyunPushManager;
import com.jalteria.hostex_flutter.app.AliyunPushMessageService;

import java.util.List;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registration is process state: the device stays unregistered until b_. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStartTest extends AppHarness {
    @Test
    public void a_startConfiguresPushAndOpensPrivacyActivity() {
        PrivacyActivity activity = start();
        assertTrue(activity.getApplication() instanceof MainApplication);
        // This log line shows that application start handed AliyunPushMessageService to the SDK.
        assertTrue(logs(SDK).contains("setPushIntentService " + AliyunPushMessageService.class.getName()));
        // The activity stays open behind the unanswered consent dialog.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void b_consentStartsOneRegistrationForAllCallersRetriedAfterAFailure() {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, CloudPushService.register fails with NETWORK_UNAVAILABLE. The
        // original network info is kept so it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PrivacyActivity activity = start();
        Reply bound = call(activity, "bindAccount", Map.of("account", "host-1"));
        idle();
        // Before consent, bindAccount is refused without touching registration or the Huawei
        // channel.
        assertEquals("PRIVACY_REQUIRED", bound.error);
        assertEquals(0, sdkCalls("register") + sdkCalls("Huawei"));

        // Consent starts a registration, which fails because there is no network.
        answerConsent(AlertDialog.BUTTON_POSITIVE);
        assertTrue(PrivacyActivity.isPrivacyAgreed(activity));
        bound = call(activity, "bindAccount", Map.of("account", "host-2"));
        // Both calls are made before idle, so they wait on the same registration attempt and share
        // its one failure.
        Reply unbound = call(activity, "unbindAccount", null);
        idle();
        assertEquals("NETWORK_UNAVAILABLE", bound.error);
        assertEquals("NETWORK_UNAVAILABLE", unbound.error);
        // After failures only, no device id exists yet.
        assertNull(call(activity, "getDeviceId", null).value);

        // With the network back, the next calls start a new attempt. Its success is shared by
        // both.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        bound = call(activity, "bindAccount", Map.of("account", "host-2"));
        unbound = call(activity, "unbindAccount", null);
        idle();
        assertEquals("host-2", bound.value);
        assertTrue(unbound.succeeded);
        assertTrue(logs(SDK).containsAll(List.of("bindAccount host-2", "unbindAccount")));
        Object deviceId = call(activity, "getDeviceId", null).value;
        // The id Dart receives is the one logged when registration succeeded.
        assertTrue(logs(AliyunPushManager.TAG).contains("deviceId=" + deviceId));

        // Clears the dialog record so the check below sees only what this new start shows.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle();
        // consent's failed attempt, the one failure shared by two callers, the one success shared by two
        assertEquals(3, sdkCalls("register"));
        // Of the three register lines, only the success logs a device id. The Huawei channel is
        // registered once in total.
        assertEquals(1, sdkCalls("register deviceId"));
        assertEquals(1, sdkCalls("Huawei"));
    }

    @Test
    public void decliningClosesTheActivityWithoutConsent() {
        PrivacyActivity activity = start();
        answerConsent(AlertDialog.BUTTON_NEGATIVE);
        // Declining finishes the activity, stores no consent and starts no registration.
        assertTrue(activity.isFinishing());
        assertFalse(PrivacyActivity.isPrivacyAgreed(activity));
        assertEquals(0, sdkCalls("register"));
    }

    @Test
    public void bindAccountRefusesAnEmptyAccountAtOnce() {
        // The empty account is refused even though consent is still unanswered here.
        assertEquals("INVALID_ACCOUNT", call(start(), "bindAccount", Map.of("account", "")).error);
    }

    @Test
    public void setBadgeClampsNegativesAndWaitsForConsent() {
        PrivacyActivity activity = start();
        // Before consent, Dart still gets a success, but no setBadgeNum call reaches the SDK.
        assertTrue(call(activity, "setBadge", Map.of("count", 5)).succeeded);
        assertEquals(0, sdkCalls("setBadgeNum"));

        answerConsent(AlertDialog.BUTTON_POSITIVE);
        // A count of -3 reaches the SDK as "setBadgeNum 0".
        call(activity, "setBadge", Map.of("count", -3));
        assertTrue(logs(SDK).contains("setBadgeNum 0"));
    }
}
