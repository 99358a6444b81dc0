/*
 * Logs the user into a site. One background task sends the pre-session id, the register flag and
 * the login name to the site API. On success it stores the new session on the site and saves the
 * user's own profile. The one-element array carries the failure message from executeTask to
 * onSuccess, which is the only place the view learns the outcome.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckWebContract;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.bralavex.proto.site.ApiSiteLogin;

public class DuckWebPresenter extends BasePresenter<DuckWebContract.View>
        implements DuckWebContract.Presenter {

    /***
     * 站点登录接口
     *
     * @param preSessionId
     * @param site
     */
    @Override
    public void login(final String preSessionId, final Site site, boolean isRegister,
                      String loginName) {
        // 失败原因留给 onSuccess 在主线程上报
        final String[] loginError = new String[1];
        // executeTask catches every Exception itself, so onFailure is left empty and a null result
        // always means the login failed.
        ApiTaskRunner.execute("api.site.login",
                new ApiTaskRunner.ApiTask<Void, Void, ApiSiteLogin.ApiSiteLoginResponse>() {

            @Override
            protected ApiSiteLogin.ApiSiteLoginResponse executeTask(Void... params) {

                try {
                    ImPacket imPacket = SiteApiClient.create(site).getSiteApi().login(preSessionId,
                            isRegister, loginName);

                    if (imPacket != null && imPacket.isSuccess()) {
                        ApiSiteLogin.ApiSiteLoginResponse response =
                                imPacket.getBody().unpack(ApiSiteLogin.ApiSiteLoginResponse.class);

                        // 更新SessionId信息
                        site.setRemark(response.getSessionId());
                        // The remark becomes the session id and extraConfig becomes the own user
                        // id, which other presenters read back from extraConfig. Status is set to
                        // 1 here, while unknown sites built from a fetched config start at 0.
                        site.setExtraConfig(response.getProfile().getPublic().getUserId());
                        site.setStatus(1);
                        SiteManager.saveSite(site, true);
                        // save user to db
                        SiteUser siteUser = new SiteUser(response.getProfile().getPublic(),
                                response.getProfile().getCustomList());
                        // The site is saved first, and then the user is stored with
                        // site.getRowId() of that site.
                        siteUser.setSiteId(site.getRowId());
                        SiteUserRepository.saveUserForSite(siteUser, site);

                        return response;
                    }

                    // A refusal or a missing reply is kept and reported by onSuccess.
                    loginError[0] = imPacket == null ? "no.response.return" : imPacket.getErrorMessage();

                } catch (Exception e) {
                    // Any exception, including one from unpacking, is printed and the task returns
                    // null, so onSuccess reports it as a failure.
                    e.printStackTrace();
                    // An exception with no message leaves the reason null, and that null still
                    // reaches onLoginFailed inside a TaskException.
                    loginError[0] = e.getMessage();
                }
                return null;
            }

            @Override
            protected void onSuccess(ApiSiteLogin.ApiSiteLoginResponse response) {
                if (mView != null) {
                    if (response != null) {
                        mView.onLoginSuccess(response);
                    } else {
                        // The TaskException is built from the kept message. For example, it
                        // carries no.response.return when the site sent no packet at all.
                        mView.onLoginFailed(new TaskException(loginError[0]));
                    }
                }
            }

            @Override
            protected void onFailure(TaskException e) {

            }
        });

    }
}
