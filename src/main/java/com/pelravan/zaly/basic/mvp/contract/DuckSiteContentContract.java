/*
 * Declares per-site requests for image upload, nickname and avatar change, logout and sound-off.
 * Every one except logout has success and failure callbacks. Upload success returns the
 * ApiFileUpload response, while the nickname and avatar callbacks return a SiteUser.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiFileUpload;

import java.io.File;

public class DuckSiteContentContract {

    public interface Presenter {
        void uploadImage(File file, Net.FileType fileType, Site currentSite, boolean isCompressFile);

        void changeUserNickName(Site currentSite, String field_name);

        /**
         * loginOutSite has no matching view callback.
         */
        void loginOutSite(Site site);

        void changeUserAvatar(Site currentSite, String fileUrl);

        void setSiteSoundOff(Site site, boolean isSelected);
    }

    public interface View extends BaseView {

        void onUploadImageSuccess(ApiFileUpload.ApiFileUploadResponse response);

        void onUploadImageFailed(TaskException e);

        void onChangeUserNickNameSuccess(SiteUser siteUser);

        void onChangeUserNickNameFailed(TaskException e);

        void onChangeUserAvatarSuccess(SiteUser siteUser);

        void onChangeUserAvatarFailed(TaskException e);

        void onApiSiteMuteSuccess();

        void onApiSiteMuteFailed(TaskException e);
    }
}
