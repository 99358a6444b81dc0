package com.pelravan.zaly.basic.mvp;

import android.text.TextUtils;
import android.util.Log;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.util.AppLogger;
import com.pelravan.zaly.util.Base64Util;
import com.pelravan.zaly.util.SignatureVerifier;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckContract;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.bralavex.proto.core.Plugin;
import com.bralavex.proto.platform.ApiPushAuth;
import com.bralavex.proto.platform.Common;
import com.bralavex.proto.site.ApiPluginList;
import com.bralavex.proto.site.ApiSiteConfig;
import com.bralavex.proto.site.ApiSiteLogout;

import java.util.List;

/**
 * Main screen presenter: unread counts, push authorisation, site config with signature check, and
 * plugin sync.
 */
public class DuckPresenter extends BasePresenter<DuckContract.View> implements DuckContract.Presenter {


    /**
     * Returns 0 for a null site or id and also when the lookup throws. Callers cannot tell an
     * error from zero unread messages.
     */
    public int getSiteRoomUnread(Site site) {
        try {
            if (site == null || site.getId() == null) {
                return 0;
            }
            return SiteRoomManager.getUnreadCount(site.getId());
        } catch (Exception e) {
            DuckLog.error(e);
        }
        return 0;
    }

    @Override
    public void apiPushAuth(final Site site) {
        ApiTaskRunner.runTask("platform/api.push.auth", new ApiTaskRunner.ApiTask<Void, Void, ApiPushAuth.ApiPushAuthResponse>() {
            @Override
            protected ApiPushAuth.ApiPushAuthResponse executeTask(Void... params) {
                // loginOutSite starts its own task and is not awaited. Pending sites are logged
                // out alongside the push auth below.
                loginOutSite();
                // 以当前站点的信息新建一个指向推送平台的站点
                Site pushSite = new Site();
                // Id 0 marks a throwaway site object. It is only handed to SiteApiClient and is
                // not saved in this method.
                pushSite.setId(0l);
                pushSite.setSiteUserId(site.getSiteUserId());
                pushSite.setSiteAddress("http://push.example/push-platform/");
                pushSite.setSiteSessionId(site.getSiteSessionId());
                pushSite.setSiteLoginId(site.getSiteLoginId());
                pushSite.setSitePubkPem(site.getSitePubkPem());
                pushSite.setSiteName(site.getSiteName());
                // Reads the token stored earlier under "push_token". No check for an empty value
                // is made here.
                String platform_tocken = SPUtils.getInstance().getString("push_token");
                ApiPushAuth.ApiPushAuthResponse response = SiteApiClient.create(pushSite).getPushApi()
                        .pushAuth(platform_tocken, Common.PushTokenType.forNumber(SPUtils.getInstance().getInt("push_token_type")));
                // Only the mute flag from the push response is copied back onto the real site.
                site.setSiteMute(response.getSiteIsMute());
                SiteManager.saveSite(site, false);
                return response;
            }

            @Override
            protected void onSuccess(ApiPushAuth.ApiPushAuthResponse success) {
                AppLogger.info("push.auth success");
                if (mView != null) {
                    mView.onPushAuthSuccess();
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
            }
        });
    }

    @Override
    public void loadSiteConfig(final Site site, final String random, final boolean errorSession) {
        // 比对用的是本地保存的密钥
        final String storedPubkPem = site.getSitePubkPem();
        ApiTaskRunner.runTask("api.site.config", new ApiTaskRunner.ApiTask<Void, Void, ApiSiteConfig.ApiSiteConfigResponse>() {
            @Override
            protected ApiSiteConfig.ApiSiteConfigResponse executeTask(Void... params) {
                ApiSiteConfig.ApiSiteConfigResponse response
                        = SiteApiClient.create(site).getSiteApi().getSiteConfig(random).getData();

                if (response == null) {
                    return null;
                } else {
                    // The config is saved before the signature check in onSuccess, unless the site
                    // key changed: that site is removed in onSuccess as it is stored.
                    if (Base64Util.decode(response.getConfig().getSiteIdPubkBase64()).equals(storedPubkPem)) {
                        site.updateSiteConfig(response);
                        SiteManager.saveSite(site, response.getIsSessionValid());
                    }
                    return response;
                }
            }

            @Override
            protected void onSuccess(ApiSiteConfig.ApiSiteConfigResponse success) {
                if (mView != null) {
                    try {
                        // 验签
                        String pubkBase64 = success.getConfig().getSiteIdPubkBase64();

                        // An empty key throws into the catch below, which only prints it. The view
                        // gets no callback in this case.
                        if (TextUtils.isEmpty(pubkBase64)) {
                            throw new Exception("load site config PubkPem is null");
                        }

                        String pubkPem = Base64Util.decode(pubkBase64);
                        // 判断pubkPam是否一致，如果一致，再判断signId
                        if (site != null && !pubkPem.equals(storedPubkPem)) {
                            Log.w("Site error", "this site is invalidate" + JSON.toJSONString(site));
                            // 删除这个站点
                            SiteManager.removeSite(site.getId().longValue());
                            mView.onGetSiteConfigUnVailed();
                            // Thrown only to leave the block, since the view was already notified.
                            throw new Exception("this current site is invalidate");
                        }
                        // Verifies random against the key just returned, in Base64 form. The
                        // equality check above ties it to the stored PEM.
                        boolean result = SignatureVerifier.getInstance().verify(pubkBase64, random, success.getRandomSignBase64());

                        if (result) {
                            // 验证成功
                            mView.onGetSiteConfigSuccess(site, errorSession);
                        } else {
                            // 验证失败
                            mView.onGetSiteConfigUnVailed();
                        }
                    } catch (Throwable t) {
                        // Any failure here, including one thrown by a view callback, is only
                        // printed.
                        t.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.onGetSiteConfigFailed();
                }
            }
        });
    }

    @Override
    public void loadPlugins(final Site site) {
        // Only one plugin sync runs under this tag; the same tag is cancelled by
        // DuckPluginListPresenter.
        ApiTaskRunner.cancelTask("api.plugin.list");
        ApiTaskRunner.runTask("api.plugin.list", new ApiTaskRunner.ApiTask<Void, Void, Boolean>() {

            @Override
            protected Boolean executeTask(Void... params) {
                // 旧版本站点需要按使用类型分别拉取插件列表
                if (site.getVersionCode2() < 10102) {
                    ApiPluginList.ApiPluginListResponse indexResponse = SiteApiClient.create(site).getPluginApi().getPluginList(Plugin.PluginUsageType.PluginUsageIndex);
                    ApiPluginList.ApiPluginListResponse groupResponse = SiteApiClient.create(site).getPluginApi().getPluginList(Plugin.PluginUsageType.PluginUsageGroupMessage);
                    ApiPluginList.ApiPluginListResponse u2Response = SiteApiClient.create(site).getPluginApi().getPluginList(Plugin.PluginUsageType.PluginUsageU2Message);
                    ApiPluginList.ApiPluginListResponse safeResponse = SiteApiClient.create(site).getPluginApi().getPluginList(Plugin.PluginUsageType.PluginUsageAccountSafe);

                    // Cached plugins are deleted only when all four responses are non-null, so a
                    // partial failure keeps the old cache.
                    if (indexResponse != null && groupResponse != null && u2Response != null && safeResponse != null) {
                        SitePluginManager.deletePlugins(site.getId().longValue());
                        for (Plugin.PluginProfile profile : indexResponse.getListList()) {
                            SitePlugin plugin = new SitePlugin(profile, site);
                            // The same object is saved once per usage type, differing only in
                            // usageType. A profile listed in several responses is saved once per
                            // response.
                            for (Plugin.PluginUsageType type : profile.getUsageTypesList()) {
                                plugin.setUsageType(type.getNumber());
                                SitePluginManager.savePlugin(plugin);
                            }
                        }
                        for (Plugin.PluginProfile profile : groupResponse.getListList()) {
                            SitePlugin plugin = new SitePlugin(profile, site);
                            for (Plugin.PluginUsageType type : profile.getUsageTypesList()) {
                                plugin.setUsageType(type.getNumber());
                                SitePluginManager.savePlugin(plugin);
                            }
                        }
                        for (Plugin.PluginProfile profile : u2Response.getListList()) {
                            SitePlugin plugin = new SitePlugin(profile, site);
                            for (Plugin.PluginUsageType type : profile.getUsageTypesList()) {
                                plugin.setUsageType(type.getNumber());
                                SitePluginManager.savePlugin(plugin);
                            }
                        }
                        for (Plugin.PluginProfile profile : safeResponse.getListList()) {
                            SitePlugin plugin = new SitePlugin(profile, site);
                            for (Plugin.PluginUsageType type : profile.getUsageTypesList()) {
                                plugin.setUsageType(type.getNumber());
                                SitePluginManager.savePlugin(plugin);
                            }
                        }
                    }
                } else {
                    ApiPluginList.ApiPluginListResponse response = SiteApiClient.create(site).getPluginApi().getPluginList(Plugin.PluginUsageType.PluginUsageNone);
                    if (response != null) {
                        SitePluginManager.deletePlugins(site.getId().longValue());
                        for (Plugin.PluginProfile profile : response.getListList()) {
                            SitePlugin plugin = new SitePlugin(profile, site);
                            for (Plugin.PluginUsageType type : profile.getUsageTypesList()) {
                                // getNumber throws for an unrecognised enum value. Such types are
                                // marked -1 and skipped instead of saved.
                                try {
                                    plugin.setUsageType(type.getNumber());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    plugin.setUsageType(-1);
                                }
                                if (plugin.getUsageType() == -1) {
                                    continue;
                                }
                                SitePluginManager.savePlugin(plugin);
                            }
                        }
                    }
                }

                // Returns true even when a response was null and nothing was replaced.
                return true;
            }

            @Override
            protected void onSuccess(Boolean success) {
                if (mView != null) {
                    mView.loadPluginsSuccess();
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.loadPluginsFailed(exception);
                }
            }
        });
    }

    @Override
    public void loadPluginsFromCache(Site site) {

        // Usage type 1 only. An empty result calls loadPluginsFromCacheEmpty instead.
        List<SitePlugin> plugins = SitePluginManager.listPlugins(site.getId().longValue(), 1);
        if (mView != null && !plugins.isEmpty()) {
            mView.loadPluginsFromCacheSuccess(plugins, site);
        } else if (mView != null) {
            mView.loadPluginsFromCacheEmpty();
        }

    }

    //注销站点
    public void loginOutSite() {
        ApiTaskRunner.runTask("api.site.logout", new ApiTaskRunner.ApiTask<Void, Void, String>() {
            @Override
            protected String executeTask(Void... params) {
                // A pending site is removed only after its logout call returns non-null. A failed
                // one stays listed and is retried on the next call.
                List<Site> sites = SiteManager.listPendingSites();
                for (Site site1 : sites) {
                    ApiSiteLogout.ApiSiteLogoutResponse response = SiteApiClient.create(site1)
                            .getSiteApi().logout().getData();
                    if (response != null) {
                        SiteManager.removeSite(site1.getId().longValue());
                    }
                }
                return "";
            }

            @Override
            protected void onSuccess(String success) {

            }

            @Override
            protected void onFailure(TaskException exception) {

            }
        });
    }
}
