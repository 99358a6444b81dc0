/*
 * Declares the login exchange behind the site's web login page and its two outcomes.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.site.ApiSiteLogin;

/**
 * 站点网页（登录插件）：用登录页给的 preSessionId 换取会话
 */
public class DuckWebContract {

    public interface Presenter {
        /**
         * isRegister and loginName are sent in the same call as preSessionId.
         */
        void login(String preSessionId, Site site, boolean isRegister, String loginName);
    }

    public interface View extends BaseView {
        /**
         * Success receives the site's full login response.
         */
        void onLoginSuccess(ApiSiteLogin.ApiSiteLoginResponse response);

        void onLoginFailed(TaskException e);
    }
}
