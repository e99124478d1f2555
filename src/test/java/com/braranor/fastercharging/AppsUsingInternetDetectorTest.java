/*
 * Checks, under Robolectric, what AppsUsingInternetDetector reports for each mix of wifi and
 * mobile network states. The helper connected writes both entries into the shadowed
 * ConnectivityManager and only then builds a new detector, so each detector is made after the
 * states it is meant to see.
 */
package com.braranor.fastercharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppsUsingInternetDetectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both types are set on every call, so a state left by an earlier call in the same test never
     * carries over to the next detector.
     */
    private AppsUsingInternetDetector connected(boolean wifi, boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        return new AppsUsingInternetDetector(context);
    }

    /**
     * Detailed and coarse states agree, both CONNECTED or both DISCONNECTED; the subtype is 0 and
     * the network is marked available either way.
     */
    private static NetworkInfo network(int type, boolean up) {
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void reportsWifiFirstThenMobileThenNone() {
        AppsUsingInternetDetector both = connected(true, true);
        // With both networks up the wifi label is expected, so wifi wins over mobile.
        assertEquals("2131165254(WIFI)", both.checkConnectType());
        assertTrue(both.checkConnect());

        AppsUsingInternetDetector mobile = connected(false, true);
        assertEquals("2131165254(Mobile)", mobile.checkConnectType());
        assertTrue(mobile.checkConnect());

        AppsUsingInternetDetector wifi = connected(true, false);
        assertTrue(wifi.checkConnect());

        AppsUsingInternetDetector none = connected(false, false);
        assertEquals("2131165263", none.checkConnectType());
        assertFalse(none.checkConnect());
    }
}
