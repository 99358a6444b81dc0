/*
 * Declares the group creation call and its two outcomes.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.bralavex.proto.site.ApiGroupCreate;

/**
 * 创建群聊
 */
public class DuckCreateGroupContract {

    public interface Presenter {
        void requestToCreateGroup(Site site, String groupName);
    }

    public interface View extends BaseView {
        /**
         * Success hands over the site's whole create response; failure gets error code and message
         * strings, not a TaskException.
         */
        void onCreateGroupSuccess(ApiGroupCreate.ApiGroupCreateResponse result);

        /**
         * "error.alert" carries the server's text in errMsg
         */
        void onCreateGroupFailed(String errCode, String errMsg);
    }
}
