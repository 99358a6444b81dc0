/*
 * Resolves one site user for an id. A background task looks the user up in the local repository by
 * the site's row id and calls the site's friend profile API only when nothing is stored there. The
 * user, or null on failure, goes to the single callback. The static fetch is also used directly by
 * presenters that need a fresh profile.
 */
package com.pelravan.zaly.basic.loader;

import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.bralavex.proto.site.ApiFriendProfile;

/**
 * 用户资料：先读本地缓存，没有时向站点请求并保存。
 */
public class ProfileLoader {
    private final ProfileLoadCallback<SiteUser> callback;

    public ProfileLoader(ProfileLoadCallback<SiteUser> callback) {
        this.callback = callback;
    }

    public void load(final Site site, final String userId) {
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {
            @Override
            protected SiteUser executeTask(Void... voids) {
                SiteUser user = SiteUserRepository.findUser(site.getRowId(), userId);
                // A stored user is returned as is, so mute and relation are refreshed only when no
                // row exists yet.
                return user != null ? user : fetch(site, userId);
            }

            @Override
            protected void onSuccess(SiteUser user) {
                callback.doAfter(user);
            }

            @Override
            protected void onFailure(TaskException e) {
                callback.doAfter(null);
            }
        });
    }

    /**
     * 向站点取用户资料（含免打扰和好友关系）并保存；没有回复时返回 null。在后台线程调用。
     */
    public static SiteUser fetch(Site site, String userId) {
        ApiFriendProfile.ApiFriendProfileResponse response =
                SiteApiClient.create(site).getFriendApi().getFriendProfile(userId);
        if (response == null) {
            return null;
        }
        SiteUser user = new SiteUser(response.getProfile().getProfile(), response.getProfile().getCustomList());
        user.setMute(response.getProfile().getMute());
        user.setRelation(response.getProfile().getRelationValue());
        // Saving before returning means a later load for the same id is answered from the
        // repository without a network call.
        SiteUserRepository.saveUserForSite(user, site);
        return user;
    }
}
