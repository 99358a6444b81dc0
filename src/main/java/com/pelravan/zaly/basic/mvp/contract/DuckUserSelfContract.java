package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.core.User;

import java.io.File;

/**
 * Contract for the own profile screen: load the profile, upload an image, and update the
 * nickname, avatar or one custom field.
 */
public class DuckUserSelfContract {

    public interface Presenter {
        void getUserProfile(Site site);

        void uploadImage(File file, Site site);

        void changeUserNickName(Site site, String nickName);

        /**
         * fileId is the id a successful upload returned.
         */
        void changeUserAvatar(Site site, String fileId);

        void updataUserCustom(Site site, User.CustomUserProfile customUserProfile);
    }

    public interface View extends BaseView {
        void onLoadUserProfileSuccess(SiteUser siteUser);

        /**
         * An empty fileId means the upload got no id.
         */
        void onUploadImageSuccess(String fileId);

        void onUpdataUserProfileSuccess(SiteUser user);

        void onUpdataUserProfileFailed(TaskException e);
    }
}
