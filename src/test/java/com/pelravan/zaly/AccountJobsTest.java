/*
 * Robolectric tests that drive the own-profile flows end to end, each on its own freshly logged-in
 * account. A test opens the profile screen, acts on its rows, and checks both the row text and the
 * locally stored SiteUser; avatar tests also check the file the server keeps. Row positions are
 * fixed by the screen: 0 avatar, 1 nickname, 2 phone, 3 the Email custom field. Results arrive
 * after the triggering call returns, so checks wait on a condition with a 10000 limit.
 */
package com.pelravan.zaly;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravan.zaly.activitys.DuckAvatarImageActivity;
import com.pelravan.zaly.activitys.user.DuckUserSelfActivity;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.fragments.MeFragment;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiFileDownload;
import com.bralavex.proto.site.ApiUserUpdate;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The own account, from the Me tab and the own profile screen as the Me tab opens it, against the site server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The own profile screen, once the profile that it fetches on resume is shown: the phone is
     * changed on the site first, so the fetched copy is told apart (written later, it would undo an
     * edit made meanwhile).
     */
    private static ActivityController<DuckUserSelfActivity> openSelf(Site site) throws Exception {
        // Derived from the user id, so user acct23 gives 555-acct23 and each account's value
        // differs.
        final String phone = "555-" + site.getExtraConfig();
        setPhoneOnSite(site, phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuckUserSelfActivity.class);
        intent.putExtra("key_site", site);
        ActivityController<DuckUserSelfActivity> self = Robolectric.buildActivity(DuckUserSelfActivity.class, intent).setup();
        // Row 2 is the phone row; seeing the new value there shows the fetch has landed before the
        // test edits anything.
        TestSupport.waitFor(10000, () -> phone.equals(rowValue(self.get(), 2)));
        return self;
    }

    /** The own "phone" field changed on the site, as another device of the user would. */
    private static void setPhoneOnSite(Site site, String phone) throws Exception {
        // Goes straight to the server with the session kept in the site's remark, bypassing the
        // app.
        TestSupport.server().call(site.getRemark(), "api.user.update", ApiUserUpdate.ApiUserUpdateRequest.newBuilder()
                .addValues(ApiUserUpdate.ApiUserUpdateValue.newBuilder().setType(ApiUserUpdate.ApiUserUpdateType.ApiUserUpdateCustom)
                        .setCustom(User.CustomUserProfile.newBuilder().setCustomKey("phone").setCustomValue(phone))).build());
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.duck_rv_user_self);
        // Runs pending main-thread work first so the list has bound the newest data.
        TestSupport.idleMain();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowValue(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_item_value_text_type)).getText().toString();
    }

    private static SiteUser stored(Site site) {
        // Looks up the local row by site row id and the user id kept in extra config.
        return SiteUserRepository.findUser(site.getRowId(), site.getExtraConfig());
    }

    /** Taps the row, types the value into the input dialog it opens and confirms. */
    private static void editRow(Activity activity, int position, String value) {
        row(activity, position).performClick();
        TestSupport.confirmDialog(value);
    }

    @Test
    public void viewOwnProfile() throws Exception {
        Site site = TestSupport.loginSite("acct22");
        // changed on the site after login: the screen shows it once the profile is fetched
        setPhoneOnSite(site, "555-22");
        // the Me tab's profile row opens the own profile screen
        MeFragment me = TestSupport.openMe();
        // Under Robolectric the tap only records the intent. Building the activity from that
        // intent checks the extras the tab passes.
        me.getView().findViewById(R.id.rl_duck_me_setting).performClick();
        Intent started = shadowOf(me.getActivity()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(DuckUserSelfActivity.class, started).setup().get();
        TestSupport.waitFor(10000, () -> "555-22".equals(rowValue(activity, 2)));
        // The nickname row holds the name given to loginSite.
        assertEquals("acct22", rowValue(activity, 1));
        assertEquals("Phone", ((TextView) row(activity, 2).findViewById(R.id.tv_item_key_text_type)).getText().toString());
        // The avatar row carries an image view rather than value text.
        assertNotNull(row(activity, 0).findViewById(R.id.iv_item_value_image_type));
    }

    @Test
    public void editOwnNickname() throws Exception {
        Site site = TestSupport.loginSite("acct23");
        Activity activity = openSelf(site).get();
        editRow(activity, 1, "Alice Self");
        // Waits on the row first; the stored copy is checked only after the screen shows the new
        // name.
        TestSupport.waitFor(10000, () -> "Alice Self".equals(rowValue(activity, 1)));
        assertEquals("Alice Self", stored(site).getNickname());
    }

    @Test
    public void editOwnCustomField() throws Exception {
        Site site = TestSupport.loginSite("acct24");
        Activity activity = openSelf(site).get();
        // Confirms row 3 is the Email field before editing it.
        TestSupport.waitFor(10000, () -> "Email".equals(((TextView) row(activity, 3)
                .findViewById(R.id.tv_item_key_text_type)).getText().toString()));
        editRow(activity, 3, "me@example.org");
        TestSupport.waitFor(10000, () -> "me@example.org".equals(rowValue(activity, 3)));
        // The stored custom profiles must contain the new value once the row shows it.
        assertTrue(stored(site).getCustomProfiles().contains("me@example.org"));
    }

    @Test
    public void changeOwnAvatar() throws Exception {
        Site site = TestSupport.loginSite("acct25");
        ActivityController<DuckUserSelfActivity> self = openSelf(site);
        row(self.get(), 0).performClick();
        // The avatar row's click is captured as an intent, and the avatar screen is built from it.
        Intent started = shadowOf(self.get()).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        // Storage and camera access are granted before the avatar screen is set up.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // as on a device, the public Pictures folder lies in external storage (the FileProvider's root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DuckAvatarImageActivity avatar = Robolectric.buildActivity(DuckAvatarImageActivity.class, started).setup().get();

        // the picker: a 400×300 image picked from the gallery
        avatar.findViewById(R.id.tv_duck_avatar_image_change).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(7857, pick.requestCode);
        File picked = new File(app.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file goes back as the result's data Uri, the way a gallery returns it.
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop screen crops and answers; its answer starts the upload
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        // create() alone is enough here: the crop screen has already set RESULT_OK, which the next
        // check confirms.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop screen's result intent is handed back unchanged to the avatar screen.
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The dialog closing marks the end of the upload; after it the stored avatar must hold a
        // file id.
        TestSupport.waitFor(10000, () -> !progress.isShowing());
        assertFalse(stored(site).getAvatar().isEmpty());

        // the site keeps the cropped 200×200 image as the avatar
        ApiFileDownload.ApiFileDownloadResponse file = TestSupport.server().call(site.getRemark(), "api.file.download",
                ApiFileDownload.ApiFileDownloadRequest.newBuilder().setFileId(stored(site).getAvatar()).build())
                .getBody().unpack(ApiFileDownload.ApiFileDownloadResponse.class);
        assertEquals(200, ImageIO.read(new ByteArrayInputStream(file.getFile().toByteArray())).getWidth());
    }

    @Test
    public void viewAvatarFullSize() throws Exception {
        Site site = TestSupport.loginSite("acct26");
        // A 300×300 image, all black by default, is encoded to PNG, uploaded, and then made the
        // avatar directly on the server.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String fileId = TestSupport.uploadFile(site.getRemark(), png.toByteArray(), Net.FileType.FileImage, false);
        TestSupport.server().call(site.getRemark(), "api.user.update", ApiUserUpdate.ApiUserUpdateRequest.newBuilder()
                .addValues(ApiUserUpdate.ApiUserUpdateValue.newBuilder().setType(ApiUserUpdate.ApiUserUpdateType.ApiUserUpdateAvatar)
                        .setAvatar(fileId)).build());
        DuckUserSelfActivity self = openSelf(site).get();
        // Waits for the profile fetch to store the new avatar id locally before the row is tapped.
        TestSupport.waitFor(10000, () -> fileId.equals(stored(site).getAvatar()));
        row(self, 0).performClick();
        Intent started = shadowOf(self).getNextStartedActivity();
        // The avatar screen receives the file id, not the image bytes.
        assertEquals(fileId, started.getStringExtra("key_file_id"));
        DuckAvatarImageActivity avatar = Robolectric.buildActivity(DuckAvatarImageActivity.class, started).setup().get();
        ImageView big = avatar.findViewById(R.id.iv_duck_avatar_image);
        TestSupport.waitFor(10000, () -> big.getDrawable() != null);
        // the own avatar may be changed; any avatar may be saved
        assertEquals(View.VISIBLE, avatar.findViewById(R.id.tv_duck_avatar_image_change).getVisibility());
        // Saving needs storage permission at the moment of the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        avatar.findViewById(R.id.tv_duck_avatar_image_save).performClick();
        // one copy of the image, written in full
        File saved = new File(Environment.getExternalStorageDirectory(), "duckchat");
        // There must be exactly one file, and its length must equal the uploaded PNG's size, so a
        // re-encoded or truncated copy fails.
        TestSupport.waitFor(10000, () -> saved.list() != null && saved.list().length == 1
                && new File(saved, saved.list()[0]).length() == png.size());
    }

    @Test
    public void emptyNickname_isRefused_andTheOldOneStays() throws Exception {
        Site site = TestSupport.loginSite("acct-empty");
        Activity activity = openSelf(site).get();
        editRow(activity, 1, "");
        // the site refuses it; nothing changes
        Thread.sleep(1000);
        // Runs any main-thread work the answer posted before the checks.
        TestSupport.idleMain();
        assertEquals("acct-empty", stored(site).getNickname());
        assertEquals("acct-empty", rowValue(activity, 1));
    }
}
