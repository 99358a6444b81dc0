/*
 * Declares adding or removing group speakers, for one user or many, with one success and one
 * failure callback.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.site.ApiGroupSetSpeaker;

import java.util.List;

/**
 * 群发言人设置
 */
public class GroupSpeakerListContract {

    public interface Presenter {
        void setGroupSpeakers(Site site, String groupId, String userId, ApiGroupSetSpeaker.SetSpeakerType type);

        /**
         * The SetSpeakerType from the site protocol applies to every listed user, so one call
         * either adds or removes them all.
         */
        void setGroupSpeakers(Site site, String groupId, List<String> userIds, ApiGroupSetSpeaker.SetSpeakerType type);
    }

    public interface View extends BaseView {
        /**
         * The stored group, its speakers updated
         */
        void onSetGroupSpeakersSuccess(SiteGroup siteGroup);

        /**
         * Receives the TaskException from the request or the local save.
         */
        void onSetGroupSpeakersFailed(TaskException e);
    }
}
