/*
 * Covers OaidHelper and EmulatorDetector on the Robolectric application. oaidOf runs OaidHelper
 * with a certificate and collects every id passed to its callback. The first test then starts the
 * SDK with the OAID cleared and checks that DeviceUtil ends up with the same id. The emulator test
 * checks that one report carries every check's result and that turning on Bluetooth changes the
 * verdict.
 */
package com.quaviro.sdk.inner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.inner.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The OAID through the OAID SDK stand-in, and the emulator checks. */
@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    private static List<String> oaidOf(String cert) {
        List<String> results = new ArrayList<>();
        // The tests read the list right after initOaid returns, so they rely on the callback
        // having run by then.
        new OaidHelper(results::add).initOaid(RuntimeEnvironment.getApplication(), cert);
        return results;
    }

    @Test
    public void certGivesTheOaidThatTheSdkStartKeeps() {
        List<String> results = oaidOf("-----BEGIN CERTIFICATE-----");
        assertEquals(1, results.size());
        assertFalse(results.get(0).isEmpty());

        TestSupport.server();
        SessionManager.getInstance().reset();
        // Clearing the cached OAID means the later wait can only pass once the SDK start fetches
        // the id again.
        DeviceUtil.setOaid("");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BingoSdkCore.getInstance().initSdk(activity, new InitOptions().setAutoLogin(false), new TestSupport.GameCallback());
        TestSupport.waitFor(() -> !DeviceUtil.getOaid(activity).isEmpty());
        assertEquals(results.get(0), DeviceUtil.getOaid(activity));
    }

    @Test
    public void emptyCertStillGoesOn() {
        // the SDK refuses without a cert; the callback still comes, with no id
        assertEquals(List.of(""), oaidOf(""));
    }

    @Test
    public void emulatorDetectionReportsEveryCheck() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> reports = new ArrayList<>();
        // a device without Bluetooth counts as an emulator
        assertTrue(EmulatorDetector.detectEmulator(context, (code, msg) -> reports.add(code + msg)));
        for (String check : new String[]{"Build.FINGERPRINT", "Build.MODEL", "isKnownEmulator: false", "isPcCpu: false",
                "hasBluetooth: false", "isSpecialLightSensor: false", "hasSpecialApp: false"}) {
            // Every check's result appears in the first report, which starts with code -1.
            assertTrue(check, reports.get(0).startsWith("-1") && reports.get(0).contains(check));
        }

        // With Bluetooth present the device is no longer counted as an emulator, and a null
        // listener is accepted.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        assertFalse(EmulatorDetector.detectEmulator(context, null));
    }
}
