package com.pelravan.zaly;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelravan.zaly.activitys.DuckScanActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.site.DuckSiteManageActivity;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.fragments.MeFragment;
import com.pelravan.zaly.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check, the push token for the push platform, the QR scan.
 */
@RunWith(RobolectricTestRunner.class)
public class PushScanJobsTest {

    @Test
    public void meTab_checkForUpdate_noNewerVersion() {
        MeFragment me = TestSupport.openMe();
        me.getView().findViewById(R.id.ll_fragment_me_app_version).performClick();
        TestSupport.idleMain();
        // no update service here: no upgrade dialog, the installed version stays, no new-version mark
        assertNull(shadowOf(me.getActivity()).getNextStartedActivity());
        TextView version = me.getView().findViewById(R.id.tv_fragment_tv_check_updata_version_name);
        assertEquals("1.0.0", version.getText().toString());
        assertEquals(View.GONE, me.getView().findViewById(R.id.iv_fragment_me_check_updata_bubble).getVisibility());
    }

    @Test
    public void pushTokenStoredAtStart_byMaker() {
        // Huawei and Xiaomi: their stand-in's token (the Xiaomi registration id is another one)
        String huaweiToken = startPush("HUAWEI", 4);
        assertFalse(huaweiToken.isEmpty());
        String xiaomiToken = startPush("Xiaomi", 3);
        assertFalse(xiaomiToken.isEmpty());
        assertNotEquals(huaweiToken, xiaomiToken);
        // any other maker: Umeng's SDK starts, can't reach its servers here and stores no token
        assertEquals("", startPush("Google", 2));
    }

    /** The app start's push part on a phone of this maker; the token it stored. */
    private static String startPush(String maker, int tokenType) {
        SPUtils.getInstance().remove("push_token");
        ShadowBuild.setManufacturer(maker);
        PushManager.initPush((Application) RuntimeEnvironment.getApplication());
        TestSupport.idleMain();
        assertEquals(tokenType, SPUtils.getInstance().getInt("push_token_type"));
        return SPUtils.getInstance().getString("push_token");
    }

    @Test
    public void scanSiteAddressQrCode_addsSite() throws Exception {
        String address = TestSupport.server().getHttpUrl();
        DuckChatApp.getInstance().setCurrentSiteId(0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DuckSiteManageActivity sites = Robolectric.buildActivity(DuckSiteManageActivity.class).setup().get();
        sites.findViewById(R.id.btn_site_manage_scan).performClick();
        Activity scan = scanPicture(shadowOf(sites).getNextStartedActivity(), picture(address));

        // back to the site list, which adds the address: config, then the login page
        final DuckSiteManageActivity back = Robolectric.buildActivity(DuckSiteManageActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        Intent login = TestSupport.nextStarted(back, 20000);
        assertEquals(DuckWebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(address, ((Site) login.getParcelableExtra("key_site")).getServerAddressForApi2());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scanPictureWithoutQrCode_toastsAndOpensNothing() throws Exception {
        Activity scan = scanPicture(new Intent(RuntimeEnvironment.getApplication(), DuckScanActivity.class), picture(null));
        assertEquals(scan.getString(R.string.duck_toast_scan_no_qrcode), TestSupport.lastToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertTrue(scan.isFinishing());
    }

    /** The scan screen started with the given intent, handed the picture by the picker it opens. */
    private static Activity scanPicture(Intent intent, File picture) {
        assertEquals(DuckScanActivity.class.getName(), intent.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(DuckScanActivity.class, intent).setup().get();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.idleMain();
        return scan;
    }

    /** A PNG of the text's QR code, made with zxing; all white when text is null. */
    private static File picture(String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
