/*
 * Sends a speaker add or remove request for a group to its site and writes the site's reply into
 * the locally stored group. Both setGroupSpeakers overloads end in one ApiTaskRunner task. Its
 * executeTask calls the group API, then replaces and saves the stored group's speakers JSON.
 * onSuccess passes that updated group to the view, and onFailure passes the exception, each only
 * when a view is attached.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.GroupSpeakerListContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.alibaba.fastjson.JSON;
import com.bralavex.proto.site.ApiGroupSetSpeaker;

import java.util.Collections;
import java.util.List;

/**
 * 设置 / 取消发言人；站点回复的发言人名单存入本地的群。
 */
public class GroupSpeakerListPresenter extends BasePresenter<GroupSpeakerListContract.View>
        implements GroupSpeakerListContract.Presenter {

    @Override
    public void setGroupSpeakers(Site site, String groupId, String userId, ApiGroupSetSpeaker.SetSpeakerType type) {
        // One user is wrapped in a one-element immutable list so both overloads share the same
        // task code.
        setGroupSpeakers(site, groupId, Collections.singletonList(userId), type);
    }

    @Override
    public void setGroupSpeakers(final Site site, final String groupId, final List<String> userIds,
                                 final ApiGroupSetSpeaker.SetSpeakerType type) {
        ApiTaskRunner.execute("api.group.setSpeaker", new ApiTaskRunner.ApiTask<Void, Void, SiteGroup>() {
            @Override
            protected SiteGroup executeTask(Void... voids) throws Exception {
                ApiGroupSetSpeaker.ApiGroupSetSpeakerResponse resp =
                        SiteApiClient.create(site).getGroupApi().setSpeakers(groupId, userIds, type);
                if (resp == null) {
                    throw new TaskException("api.group.setSpeaker");
                }
                SiteGroup group = SiteGroupManager.findByGroupId(groupId);
                // The stored list is the full speaker list the site returns, not the userIds sent,
                // so the local group follows the site's answer; DuckArray reads this JSON to
                // choose between the add and remove speaker items.
                group.setSpeakersJson(JSON.toJSONString(resp.getSpeakerUserIdsList()));
                SiteGroupManager.save(group);
                return group;
            }

            @Override
            protected void onSuccess(SiteGroup group) {
                if (mView != null) mView.onSetGroupSpeakersSuccess(group);
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onSetGroupSpeakersFailed(exception);
            }
        });
    }
}
