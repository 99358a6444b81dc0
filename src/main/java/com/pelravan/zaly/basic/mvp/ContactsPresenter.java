/*
 * Keeps the friend list in step with the site. loadFriendListFromCache returns the stored contacts
 * straight away. loadFriendList fetches one page from the site and saves each friend; when that
 * page covers the whole list it demotes stored contacts the site no longer lists, then reads the
 * contacts back from the repository. loadFriendApplyList fetches pending applications and passes
 * the response through without storing it. Results reach the view only while one is attached.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.ContactsContract;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiFriendApplyList;
import com.bralavex.proto.site.ApiFriendList;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends come from the local cache first; the site's list is then stored as relation-1 users and
 * the sorted cache is handed to the view again.
 */
public class ContactsPresenter extends BasePresenter<ContactsContract.View> implements ContactsContract.Presenter {

    @Override
    public void loadFriendListFromCache(final Site site) {
        ApiTaskRunner.execute("loadFriendListFromCache", new ApiTaskRunner.ApiTask<Void, Void, List<SiteUser>>() {
            @Override
            protected List<SiteUser> executeTask(Void... voids) {
                return SiteUserRepository.listContacts(site.getRowId());
            }

            @Override
            protected void onSuccess(List<SiteUser> siteUsers) {
                // The site is passed back with the list so the view can tie it to the site it was
                // loaded for.
                if (mView != null) {
                    mView.onLoadFriendListSuccess(siteUsers, site);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onLoadFriendListFailed(e);
                }
            }
        });
    }

    @Override
    public void loadFriendList(final Site site, final int offset, final int count) {
        ApiTaskRunner.execute("api.friend.list", new ApiTaskRunner.ApiTask<Void, Void, List<SiteUser>>() {
            @Override
            protected List<SiteUser> executeTask(Void... voids) throws Exception {
                ApiFriendList.ApiFriendListResponse response = SiteApiClient.create(site).getFriendApi()
                        .listFriends(offset, count);
                // A missing response becomes a TaskException, so the view gets
                // onLoadFriendListFailed instead of a repository read.
                if (response == null) {
                    throw new TaskException("api.friend.list");
                }
                // Ids of every friend on this page, used below to find stored contacts the site
                // has dropped.
                List<String> friendIds = new ArrayList<>();
                for (User.FriendUserProfile profile : response.getFriendsList()) {
                    SiteUser siteUser = new SiteUser(profile.getProfile(), profile.getCustomList());
                    // 通讯录只列出 relation 为 1 的用户
                    siteUser.setRelation(1);
                    siteUser.setMute(profile.getMute());
                    SiteUserRepository.saveUserForSite(siteUser, site);
                    friendIds.add(siteUser.getUserId());
                }
                // 返回的是整个好友列表时，站点不再列出的用户不再是好友
                if (offset == 0 && response.getTotalCount() <= count) {
                    for (SiteUser contact : SiteUserRepository.listContacts(site.getRowId())) {
                        if (!friendIds.contains(contact.getUserId())) {
                            // Setting relation 0 instead of deleting keeps the user's row stored
                            // while taking them out of the contacts.
                            contact.setRelation(0);
                            SiteUserRepository.saveUserForSite(contact, site);
                        }
                    }
                }
                // Reading the repository again returns the saved and demoted state, not just this
                // page.
                return SiteUserRepository.listContacts(site.getRowId());
            }

            @Override
            protected void onSuccess(List<SiteUser> siteUsers) {
                if (mView != null) {
                    mView.onLoadFriendListSuccess(siteUsers, site);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onLoadFriendListFailed(e);
                }
            }
        });
    }

    @Override
    public void loadFriendApplyList(final Site site) {
        ApiTaskRunner.execute("api.friend.applyList",
                new ApiTaskRunner.ApiTask<Void, Void, ApiFriendApplyList.ApiFriendApplyListResponse>() {
            @Override
            protected ApiFriendApplyList.ApiFriendApplyListResponse executeTask(Void... voids) throws Exception {
                // Only the first 100 applications are requested; any beyond that are not fetched
                // by this call.
                ApiFriendApplyList.ApiFriendApplyListResponse response = SiteApiClient.create(site).getFriendApi()
                        .getApplyList(0, 100);
                if (response == null) {
                    throw new TaskException("api.friend.applyList");
                }
                // Nothing is stored, so the apply list is fetched fresh on each call.
                return response;
            }

            @Override
            protected void onSuccess(ApiFriendApplyList.ApiFriendApplyListResponse response) {
                if (mView != null) {
                    mView.onLoadFriendApplyListSuccess(response, site);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onLoadFriendApplyListFailed(e);
                }
            }
        });
    }
}
