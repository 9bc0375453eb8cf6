/*
 * Starts the app in its host, Robolectric, as Android starts it, and prints its log and the consent
 * dialog; it asserts nothing. Run: mvn -B -q test -Dtest=AppLauncher
 */
package com.jalteria.hostex_flutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class AppLauncher extends AppHarness {
    @Test
    public void launch() {
        ShadowLog.getLogs().forEach(item -> System.out.println(item.tag + ": " + item.msg));
        ShadowLog.stream = System.out;
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(dialog == null ? "No consent dialog"
                : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
    }
}
