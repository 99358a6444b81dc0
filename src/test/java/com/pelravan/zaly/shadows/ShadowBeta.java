package com.pelravan.zaly.shadows;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Bugly is not started under Robolectric (TestDuckChatApp): its upgrade check knows of no newer
 * version, as Bugly reports before its first answer.
 */
@Implements(Beta.class)
public class ShadowBeta {

    @Implementation
    protected static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
