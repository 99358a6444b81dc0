/*
 * Runs three background jobs for a screen that shows a QR code: rendering a string into a
 * black-on-white bitmap, and fetching a group's or a user's profile for display. Each job goes
 * through ApiTaskRunner, doing its work in executeTask and handing the result to the attached view
 * in onSuccess. Both profile loads read the local database first and call the site's API only on a
 * miss, saving what comes back so the next load is served locally. Failures reach no view
 * callback, since every onFailure here is empty.
 */
package com.pelravan.zaly.basic.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelravan.zaly.R;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.QRCodeUtils;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckShowQRCodeContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.google.zxing.WriterException;
import com.bralavex.proto.site.ApiFriendProfile;
import com.bralavex.proto.site.ApiGroupProfile;

public class DuckShowQRCodePresenter extends BasePresenter<DuckShowQRCodeContract.View>
        implements DuckShowQRCodeContract.Presenter {

    @Override
    public void createImage(final String content, final Context mContext) {
        ApiTaskRunner.execute("qr.code.create", new ApiTaskRunner.ApiTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap executeTask(Void... voids) {
                try {
                    // The QR side length is the size_qrcode dimension resource in pixels, cast to
                    // int so any fraction is dropped, e.g. 240.5 becomes 240.
                    return QRCodeUtils.createQRCode(content,
                            (int) mContext.getResources().getDimension(R.dimen.size_qrcode),
                            Color.BLACK, Color.WHITE);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                // An encoding error ends up here as null, which onSuccess filters out, so the view
                // is simply not told.
                return null;
            }

            @Override
            protected void onSuccess(Bitmap bitmap) {
                // The view may have detached before the task finished; a missing view and a null
                // bitmap both drop the result.
                if (mView != null && bitmap != null) {
                    mView.onCreateImageSuccess(bitmap);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }


    @Override
    public void loadGroupProfile(final String groupId, final Site site) {
        ApiTaskRunner.execute("api.group.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteGroup>() {
            @Override
            protected SiteGroup executeTask(Void... voids) {

                // A group already stored locally is returned as is, with no network call and no
                // member row written.
                SiteGroup groupByGroupId = SiteGroupManager.findByGroupId(groupId);
                if (groupByGroupId != null) {
                    return groupByGroupId;
                } else {
                    ApiGroupProfile.ApiGroupProfileResponse response = SiteApiClient
                            .create(site)
                            .getMessageApi()
                            .getGroupProfile(groupId);

                    // On a miss, the group is built from the server response and tagged with the
                    // site's row id so it is stored under that site; the member type is taken from
                    // the response as a whole, not from the profile.
                    SiteGroup siteGroup = new SiteGroup(response);
                    siteGroup.setSiteRowId(site.getRowId());
                    siteGroup.setMemberType(response.getMemberTypeValue());
                    SiteGroupManager.save(siteGroup);

                    // A member row is saved as well, keyed by the profile id in the response and
                    // carrying the site's row id and extra config, with its creation time set to
                    // 0.
                    GroupMember groupMember = new GroupMember();
                    groupMember.setMemberId(response.getProfile().getId());
                    groupMember.setMemberType(response.getMemberTypeValue());
                    groupMember.setSiteRowId(site.getRowId());
                    groupMember.setExtraConfig(site.getExtraConfig());
                    groupMember.setTimeCreate(0L);
                    SiteGroupMemberManager.saveMember(groupMember);
                    return siteGroup;
                }
            }

            @Override
            protected void onSuccess(SiteGroup siteGroup) {
                if (mView != null) {
                    mView.onLoadGroupProfileSuccess(siteGroup);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }

    @Override
    public void loadUserProfile(final String userId, final Site site) {
        ApiTaskRunner.execute("api.group.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {
            @Override
            protected SiteUser executeTask(Void... voids) {
                // The cache lookup is scoped by the site's row id as well as the user id, and a
                // hit skips the network entirely.
                SiteUser user = SiteUserRepository.findUser(site.getRowId(), userId);
                if (user != null) {
                    return user;
                }
                ApiFriendProfile.ApiFriendProfileResponse response = SiteApiClient.create(site).getFriendApi().getFriendProfile(userId);

                // On a miss, the user is built from the nested profile and its custom list, the
                // mute flag is copied separately, and the result is saved for this site before
                // being returned.
                user = new SiteUser(response.getProfile().getProfile(),
                        response.getProfile().getCustomList());
                user.setMute(response.getProfile().getMute());
                SiteUserRepository.saveUserForSite(user, site);
                return user;
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                if (mView != null) {
                    mView.onLoadUserProfileSuccess(siteUser);
                }
            }

            @Override
            protected void onFailure(TaskException e) {

            }
        });
    }
}
