package com.pelravan.zaly.basic.mvp.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;

/**
 * QR code of a site, a group or a user, with the header it is shown under.
 */
public class DuckShowQRCodeContract {

    public interface Presenter {
        void createImage(String content, Context context);

        void loadGroupProfile(String groupId, Site site);

        void loadUserProfile(String userId, Site site);
    }

    public interface View extends BaseView {
        void onCreateImageSuccess(Bitmap bitmap);

        void onLoadGroupProfileSuccess(SiteGroup siteGroup);

        void onLoadUserProfileSuccess(SiteUser siteUser);
    }
}
