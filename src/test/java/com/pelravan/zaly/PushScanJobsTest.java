package com.pelravan.zaly;

import android.app.Application;

import com.blankj.utilcode.util.SPUtils;
import com.pelravan.zaly.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * Jobs 85-87: the update check, the push token for the push platform, the QR scan.
 */
@RunWith(RobolectricTestRunner.class)
public class PushScanJobsTest {

    @Test
    public void job86_pushTokenStoredAtStart() {
        // The app start (TestDuckChatApp on a Huawei phone): the receiver gets its token
        TestSupport.idleMain();
        String huaweiToken = SPUtils.getInstance().getString("push_token");
        assertFalse(huaweiToken.isEmpty());
        assertEquals(4, SPUtils.getInstance().getInt("push_token_type"));

        // On a Xiaomi phone the registration id is the token
        ShadowBuild.setManufacturer("Xiaomi");
        PushManager.initPush((Application) RuntimeEnvironment.getApplication());
        assertNotEquals(huaweiToken, SPUtils.getInstance().getString("push_token"));
        assertFalse(SPUtils.getInstance().getString("push_token").isEmpty());
        assertEquals(3, SPUtils.getInstance().getInt("push_token_type"));
    }
}
