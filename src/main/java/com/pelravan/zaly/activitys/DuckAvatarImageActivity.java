/*
 * Shows an avatar full size for a site and lets the user save it; for the user's own avatar it
 * also runs a change flow over activity results. The Matisse picker (request 7857) returns a file,
 * and uCrop crops it to a square PNG. The presenter then uploads the image and uses the returned
 * URL to set the avatar. Each step reports back through the contract callbacks, and a single
 * progress dialog spans both the upload and the change.
 */
package com.pelravan.zaly.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.R;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckAvatarImagePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckAvatarImageContract;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.image.ImageOptions;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.AppStorage;
import com.pelravan.zaly.util.PermissionRequester;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.EnumSet;

/**
 * 头像大图. Extras: key_site, key_file_id (the avatar's file id) and type (0 someone's avatar,
 * 1 the own one, which may be changed: pick, crop to 200×200, upload, set).
 */
public class DuckAvatarImageActivity extends BaseMvpActivity<DuckAvatarImageContract.View, DuckAvatarImagePresenter>
        implements DuckAvatarImageContract.View {

    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_duck_avatar_image)
    ImageView ivDuckAvatarImage;
    @BindView(R.id.tv_duck_avatar_image_change)
    TextView tvDuckAvatarImageChange;

    /**
     * The avatar file id is replaced after a successful change, so Save then downloads the new
     * image.
     */
    Site site;
    String fileId;
    MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_avatar_image);
        ButterKnife.bind(this);
        site = getIntent().getParcelableExtra("key_site");
        fileId = getIntent().getStringExtra("key_file_id");
        tvDuckToolbarTitle.setText(R.string.duck_activity_avatar_image);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only type 1 shows the change button; a missing type defaults to 0.
        tvDuckAvatarImageChange.setVisibility(getIntent().getIntExtra("type", 0) == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.displayImage(this, new ImageOptions(fileId, site), ivDuckAvatarImage);
    }

    @OnClick(R.id.tv_duck_avatar_image_save)
    public void onSaveClicked() {
        // The download starts only when the permission call returns true; otherwise this click
        // does nothing.
        if (PermissionRequester.requestStoragePermission(this)) {
            presenter.downloadImageFromUrl(new ImageOptions(fileId, site), this);
        }
    }

    @OnClick(R.id.tv_duck_avatar_image_change)
    public void onChangeClicked() {
        // The picker is limited to JPEG, PNG, BMP and WEBP; 7857 ties its result back to
        // onActivityResult.
        PermissionRequester.requestMatisse(this, EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), 7857);
    }

    /**
     * Picked image → square crop of at most 200×200 (PNG) → upload → set as avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancel or failure from the picker or the cropper ends the flow here, before any
        // dialog is shown.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 7857) {
            // Only the first picked path is used.
            Uri sourceUri = Uri.fromFile(new File(Matisse.obtainPathResult(data).get(0)));
            // The crop output goes to a new file in the image cache dir named user_<current
            // millis>_, so each change writes a fresh file.
            Uri destUri = Uri.fromFile(new File(AppStorage.getImageCacheDir(), "user_" + System.currentTimeMillis() + "_"));
            UCrop.Options options = new UCrop.Options();
            // Bottom controls, grid and frame are hidden; the 1:1 ratio is fixed in the call
            // below.
            options.setHideBottomControls(true);
            options.setShowCropGrid(false);
            options.setShowCropFrame(false);
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            // withMaxResultSize caps the output, so a 1000×1000 crop comes back as 200×200.
            startActivityForResult(UCrop.of(sourceUri, destUri).withAspectRatio(1, 1).withMaxResultSize(200, 200)
                    .withOptions(options).getIntent(this), UCrop.REQUEST_CROP);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The dialog is created only here, and the upload and change callbacks below update or
            // dismiss it, so they depend on this branch having run.
            progressDialog = showProgressDialog(getString(R.string.duck_dialog_upload_image),
                    getString(R.string.duck_dialog_upload_avatar_doing));
            presenter.uploadImage(new File(UCrop.getOutput(data).getPath()), site);
        }
    }

    @Override
    public void onUploadImageSuccess(String url) {
        // An empty URL ends the flow quietly: the dialog closes and the avatar is not changed.
        if (TextUtils.isEmpty(url)) {
            progressDialog.dismiss();
            return;
        }
        // The same dialog gets new text for the second request.
        progressDialog.setContent(getString(R.string.duck_dialog_change_avatar_doing));
        presenter.changeUserAvatar(site, url);
    }

    @Override
    public void onUploadImageFailed(TaskException e) {
        // On failure the dialog closes and the old avatar stays shown.
        progressDialog.dismiss();
    }

    /**
     * The own profile screen reloads the stored user when it comes back.
     */
    @Override
    public void onChangeUserAvatarSuccess(SiteUser user) {
        progressDialog.dismiss();
        // The avatar id from the returned user replaces fileId and is displayed at once.
        fileId = user.getAvatar();
        ImageLoader.displayImage(this, new ImageOptions(fileId, site), ivDuckAvatarImage);
    }

    @Override
    public void onChangeUserAvatarFailed(TaskException e) {
        progressDialog.dismiss();
    }
}
