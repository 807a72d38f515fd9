/*
 * Checks under Robolectric that the merged manifest sends WeChat's refresh broadcast, when it is
 * addressed to this app's package, to AppRegister and to no other receiver.
 */
package com.rendania.weixin.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    /** WeChat's refresh broadcast reaches AppRegister, which registers the app again */
    @Test
    public void wechatsRefreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                .setPackage("com.rendania.jvdian");
        // The query resolves against the manifest's intent filters, so the receiver must declare
        // this exact action; setPackage keeps receivers of other packages out of the result.
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh, 0);
        // Exactly one match is required, so a second receiver in the app for this action also
        // fails the test.
        assertEquals(1, receivers.size());
        assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
    }
}
