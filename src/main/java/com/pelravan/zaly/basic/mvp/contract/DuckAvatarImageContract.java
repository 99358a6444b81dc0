/*
 * Pairs presenter requests for image upload, avatar change and image download with view callbacks.
 * Only upload and avatar change have success and failure callbacks. Upload success hands back a
 * String url, the same argument type that changeUserAvatar takes.
 */
package com.pelravan.zaly.basic.mvp.contract;

import android.content.Context;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageOptions;
import com.pelravan.zaly.network.exceptions.TaskException;

import java.io.File;

public class DuckAvatarImageContract {

    public interface Presenter {
        void uploadImage(File file, Site site);

        void changeUserAvatar(Site site, String url);

        void downloadImageFromUrl(ImageOptions options, Context context);
    }

    public interface View extends BaseView {
        void onUploadImageSuccess(String url);

        void onUploadImageFailed(TaskException e);

        void onChangeUserAvatarSuccess(SiteUser user);

        void onChangeUserAvatarFailed(TaskException e);
    }
}
