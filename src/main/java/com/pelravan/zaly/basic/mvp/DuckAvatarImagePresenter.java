/*
 * Handles three independent actions for the enlarged avatar. uploadImage reads a local file and
 * sends it to the site as an image, yielding a file id. changeUserAvatar sends such an id as the
 * new avatar and stores the profile the site returns. downloadImageFromUrl copies an image out of
 * Glide into a fixed folder. Upload and avatar change are separate calls, so the view has to pass
 * the id from the first into the second.
 */
package com.pelravan.zaly.basic.mvp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.pelravan.zaly.R;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckAvatarImageContract;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageOptions;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiFileUpload;
import com.bralavex.proto.site.ApiUserUpdate;

import java.io.File;
import java.io.FileInputStream;

/**
 * Presenter for the big avatar: upload a new image and make it the own avatar (as the own profile
 * screen does), or save the shown image to external storage.
 */
public class DuckAvatarImagePresenter extends BasePresenter<DuckAvatarImageContract.View>
        implements DuckAvatarImageContract.Presenter {

    @Override
    public void uploadImage(final File file, final Site site) {
        ApiTaskRunner.execute("api.file.upload", new ApiTaskRunner.ApiTask<Void, Void, String>() {

            @Override
            protected String executeTask(Void... voids) {
                // The whole file is read into one byte array before upload, so memory use grows
                // with the image size.
                byte[] imgBytes = FileIOUtils.readFile2BytesByChannel(file);
                ApiFileUpload.ApiFileUploadResponse response = SiteApiClient.create(site).getChatApi().upload(imgBytes,
                        Net.FileType.FileImage, false);
                // no answer gives an empty id, which the view treats as a failed upload
                return response != null ? response.getFileId() : "";
            }

            @Override
            protected void onSuccess(String fileId) {
                if (mView != null) {
                    mView.onUploadImageSuccess(fileId);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onUploadImageFailed(e);
                }
            }
        });
    }

    @Override
    public void changeUserAvatar(final Site site, final String fileId) {
        ApiTaskRunner.execute("api.user.update", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {

            @Override
            protected SiteUser executeTask(Void... voids) {
                ApiUserUpdate.ApiUserUpdateResponse response = SiteApiClient.create(site).getUserApi()
                        .updateAvatar(fileId);
                // The stored user is built from the public profile in the reply plus its custom
                // fields, so the saved row matches what the site now holds.
                SiteUser siteUser = new SiteUser(response.getProfile().getPublic(),
                        response.getProfile().getCustomList());
                // Saving before onSuccess lets any later repository read see the new avatar.
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                if (mView != null) {
                    mView.onChangeUserAvatarSuccess(siteUser);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onChangeUserAvatarFailed(e);
                }
            }
        });
    }

    /**
     * Copies the image (from Glide's cache, fetched when absent) to duckchat/ on external storage
     * and has the media scanner index it.
     */
    @Override
    public void downloadImageFromUrl(final ImageOptions options, final Context context) {
        ApiTaskRunner.execute("api.file.download", new ApiTaskRunner.ApiTask<Void, Void, File>() {

            @Override
            protected File executeTask(Void... voids) throws Exception {
                // get() blocks the background task until Glide has the file in its cache, fetching
                // it with these options when absent; SIZE_ORIGINAL keeps the full image instead of
                // a resized copy.
                File cached = Glide.with(context).download(options)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                File dir = new File(Environment.getExternalStorageDirectory(), "duckchat");
                // mkdirs returns false when the folder already exists; the result is ignored, and
                // a folder that cannot be made shows up as a write failure below.
                dir.mkdirs();
                // Naming by the current time in milliseconds gives each save a new file; the .jpg
                // suffix is fixed whatever the source format.
                File saved = new File(dir, System.currentTimeMillis() + ".jpg");
                // A failed write becomes a TaskException, so the failure toast is shown instead of
                // the saved path.
                if (!FileIOUtils.writeFileFromIS(saved, new FileInputStream(cached))) {
                    throw new TaskException("cannot write " + saved);
                }
                // The scan broadcast asks the media scanner to index the new file so gallery apps
                // can list it.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
                return saved;
            }

            @Override
            protected void onSuccess(File saved) {
                if (mView != null) {
                    // The toast appends the saved file's absolute path to a fixed prefix.
                    ToastUtils.showShort("\u8be5\u56fe\u7247\u5df2\u4fdd\u5b58\u5230" + saved.getAbsolutePath());
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    ToastUtils.showShort(R.string.duck_toast_operation_failed);
                }
            }
        });
    }
}
