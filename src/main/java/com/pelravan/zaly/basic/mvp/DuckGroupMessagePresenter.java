/*
 * Backs a group chat screen by running most operations as ApiTaskRunner tasks, each named after
 * its operation. In each task, executeTask does the network or database work, and onSuccess or
 * onFailure reports to mView; every report is skipped when mView is null. init must be called
 * before anything else, because every task reads the stored site to choose its SiteApiClient and
 * the site id for local rows. Several operations change local data before reporting: admin changes
 * rewrite stored member types, a profile load saves the group and the current user's membership,
 * and a status check rewrites pending messages. loadMessage turns stored messages into beans that
 * mark where time labels go.
 */
package com.pelravan.zaly.basic.mvp;

import android.graphics.drawable.AnimationDrawable;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupMessageContract;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.ApiTaskRunner.ApiTask;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileIOUtils;
import com.bralavex.proto.core.MessageOuterClass.MessageRoomType;
import com.bralavex.proto.core.MessageOuterClass.StatusMessage;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiFileDownload.ApiFileDownloadResponse;
import com.bralavex.proto.site.ApiFileUpload.ApiFileUploadResponse;
import com.bralavex.proto.site.ApiGroupProfile.ApiGroupProfileResponse;
import com.bralavex.proto.site.ApiGroupRemoveMember.ApiGroupRemoveMemberResponse;
import com.bralavex.proto.site.ApiGroupSetSpeaker;
import com.bralavex.proto.site.ApiGroupSetSpeaker.ApiGroupSetSpeakerResponse;
import com.bralavex.proto.site.ApiGroupUpdate.ApiGroupUpdateResponse;
import com.bralavex.proto.site.ApiMessageCheckStatus.ApiMessageCheckStatusResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DuckGroupMessagePresenter extends BasePresenter<DuckGroupMessageContract.View>
        implements DuckGroupMessageContract.Presenter {
    /**
     * The site every task uses for its API client and its site id; init sets it, and all other
     * calls depend on that.
     */
    private Site site;


    @Override
    public void init(Site site) {
        this.site = site;
    }

    @Override
    public void sendFileToServer(File file, Net.FileType fileType, SiteGroupMessage msg) {
        ApiTaskRunner.execute("api.file.upload", new ApiTask<Void, Void, ApiFileUploadResponse>() {
            @Override
            protected ApiFileUploadResponse executeTask(Void... voids) {
                // addRoomIfNeed logs and swallows its own errors, so a failure to add the room
                // never stops the upload.
                addRoomIfNeed(msg.getSessionId(),msg.getMsgId());
                // The whole file is read into one byte array before upload, so memory use grows
                // with the file's size.
                byte[] bytes = FileIOUtils.readFile2BytesByChannel(file);
                ApiFileUploadResponse apiFileUploadResponse = SiteApiClient.forSite(site).getFileApi().uploadFile(bytes, fileType, true);
                return apiFileUploadResponse;
            }

            @Override
            protected void onSuccess(ApiFileUploadResponse response) {
                if (mView != null) {
                    // The server's file id is paired with the message that was being uploaded.
                    mView.sendFileToServerSuccess(response.getFileId(),msg);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.sendFileToServerFailed(exception,msg);
                }
            }
        });
    }


    @Override
    public void loadMessage(final String sessionId, final long offset, final int count) {

        ApiTaskRunner.execute("db.load.groupmessage", new ApiTaskRunner.ApiTask<Void, Void, List<GroupMessageBean>>() {

            @Override
            protected List<GroupMessageBean> executeTask(Void... voids) {
                // The bean list keeps the same order as the list returned here, because the time
                // check compares each message with the one after it.
                List<SiteGroupMessage> list = SiteGroupMessageManager.loadMessages(site, sessionId, offset, count);
                List<GroupMessageBean> beans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SiteGroupMessage message = list.get(i);
                    GroupMessageBean bean = new GroupMessageBean();
                    bean.setMessage(message);
                    // The last bean always shows its time. Any other bean shows it when its
                    // timestamp is at least 180000 ms (3 minutes) greater than the next one's. For
                    // example, 1,000,000 then 800,000 differ by 200,000 and show a label, while
                    // 1,000,000 then 900,000 differ by 100,000 and do not.
                    if (i == list.size() - 1) {
                        bean.setShowTime(true);
                    } else if (message.getTimestamp() - list.get(i + 1).getTimestamp() >= 3 * 60 * 1000) {
                        bean.setShowTime(true);
                    }
                    beans.add(bean);
                }
                return beans;
            }

            @Override
            protected void onSuccess(List<GroupMessageBean> resp) {
                if (mView == null) {
                    return;
                }
                // A null or empty page sends no callback, just like a failure, which onFailure
                // ignores.
                if (resp != null && !resp.isEmpty()) {
                    mView.onLoadMessageSuccess(resp);
                }
            }


            @Override
            protected void onFailure(TaskException exception) {

            }
        });
    }

    @Override
    public void addRoomIfNeed(String sessionID,String msgID) {
        try {
            SiteRoomManager.addRoomIfAbsent(site.getId(), sessionID,msgID);
        } catch (Exception e) {
            DuckLog.error(e);
        }
    }

    @Override
    public void removeGroupMembers(final String groupID, final List<String> UserID) {
        ApiTaskRunner.execute("api.group.removeMember", new ApiTaskRunner.ApiTask<Void, Void, ApiGroupRemoveMemberResponse>() {
            @Override
            protected ApiGroupRemoveMemberResponse executeTask(Void... voids) {
                ApiGroupRemoveMemberResponse resp = SiteApiClient.forSite(site).getGroupApi().removeMembers(groupID, UserID);
                return resp;
            }

            @Override
            protected void onSuccess(ApiGroupRemoveMemberResponse resp) {
                if (mView != null && resp != null) {
                    mView.onRemoveGroupMembersSuccess(resp);

                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onRemoveGroupMembersFailed(exception);
            }
        });


    }

    @Override
    public void setGroupAdmins(final String groupID, final List<String> UserID) {

        ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse> task = new ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse>() {
            @Override
            protected ApiGroupUpdateResponse executeTask(Void... params) {
                ApiGroupUpdateResponse resp = SiteApiClient.forSite(site).getGroupApi().updateAdmins(groupID, UserID, Net.DataWriteType.WriteAdd);
                // Local rows change only after the server has answered, so a request that returns
                // nothing leaves them as they were.
                if (resp != null) {
                    for (String userId : UserID) {
                        GroupMember groupMember = SiteGroupMemberManager.getMember(groupID, site.getId(), userId);
                        if (groupMember != null) {
                            groupMember.setMemberType(2);
                            SiteGroupMemberManager.saveMember(groupMember);
                        }
                    }
                }
                return resp;
            }

            @Override
            protected void onSuccess(ApiGroupUpdateResponse resp) {
                if (mView != null && resp != null) {
                    mView.onSetGroupAdminsSuccess(resp);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onSetGroupAdminsFailed(exception);
            }
        };
        ApiTaskRunner.execute("api.group.update", task);
    }


    @Override
    public void cancelGroupAdmins(final String groupID, final List<String> UserID) {
        ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse> task = new ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse>() {
            @Override
            protected ApiGroupUpdateResponse executeTask(Void... voids) {
                ApiGroupUpdateResponse apiGroupUpdateResponse = SiteApiClient.forSite(site).getGroupApi().removeAdmins(groupID, UserID);
                if (apiGroupUpdateResponse != null) {
                    for (String userId : UserID) {
                        GroupMember groupMember = SiteGroupMemberManager.getMember(groupID, site.getId(), userId);
                        if (groupMember != null) {
                            groupMember.setMemberType(1);
                            SiteGroupMemberManager.saveMember(groupMember);
                        }

                    }
                }
                return apiGroupUpdateResponse;
            }

            @Override
            protected void onSuccess(ApiGroupUpdateResponse apiGroupUpdateResponse) {
                if (mView != null && apiGroupUpdateResponse != null) {
                    mView.onCancleGroupAdminsSuccess(apiGroupUpdateResponse);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onCancleGroupAdminsFailed(exception);
            }
        };
        ApiTaskRunner.execute("api.group.update", task);
    }

    @Override
    public void loadAudioMessageFile(final File file, final String url,
                                     final String msgId, final AnimationDrawable animationDrawable) {


        ApiTaskRunner.execute("api.file.download", new ApiTask<Void, Void, File>() {

            @Override
            protected File executeTask(Void... args) {
                if (!file.exists()) {
                    ApiFileDownloadResponse apiFileDownloadResponse = SiteApiClient
                            .forSite(site)
                            .getFileApi()
                            .downloadFile(url, true, msgId);
                    // When writing the downloaded bytes fails, the file is deleted, so a later
                    // call sees it missing and downloads it again.
                    if (!FileIOUtils.writeFileFromBytesByChannel(file, apiFileDownloadResponse.getFile().toByteArray(), true)) {
                        file.delete();
                    }
                }
                return file;
            }

            @Override
            protected void onSuccess(File file) {
                if (mView != null)
                    mView.onLoadAudioMessageFileSuccess(file, animationDrawable, msgId);
            }

            @Override
            protected void onFailure(TaskException exception) {

            }
        });
    }


    @Override
    public void setGroupSpeak(final String groupID, final String userId, final ApiGroupSetSpeaker.SetSpeakerType type) {
        ApiTaskRunner.ApiTask<Void, Void, SiteGroup> task = new ApiTaskRunner.ApiTask<Void, Void, SiteGroup>() {
            @Override
            protected SiteGroup executeTask(Void... voids) {
                // Arrays.asList wraps the single user id because the API takes a list.
                ApiGroupSetSpeakerResponse apiGroupSetSpeakerResponse = SiteApiClient.forSite(site).getGroupApi().setSpeakers(groupID, Arrays.asList(userId), type);
                if (apiGroupSetSpeakerResponse != null) {
                    SiteGroup siteGroup = SiteGroupManager.getGroup(groupID);
                    siteGroup.setSpeakers(JSON.toJSONString(apiGroupSetSpeakerResponse.getSpeakerUserIdsList()));
                    return siteGroup;
                }
                // Without a response the view still gets onAddGroupSpeakSuccess, with a null
                // group.
                return null;
            }

            @Override
            protected void onSuccess(SiteGroup siteGroup) {
                if (mView != null) {
                    mView.onAddGroupSpeakSuccess(siteGroup);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onAddGroupSpeakFailed(exception);
            }
        };
        ApiTaskRunner.execute("api.group.setSpeaker", task);
    }

    @Override
    public void loadGroupProfile(String groupId) {
        ApiTaskRunner.ApiTask<Void, Void, ApiGroupProfileResponse> task = new ApiTaskRunner.ApiTask<Void, Void, ApiGroupProfileResponse>() {
            @Override
            protected ApiGroupProfileResponse executeTask(Void... args) {

                ApiGroupProfileResponse apiGroupProfileResponse = SiteApiClient.forSite(site).getGroupApi().getGroupProfile(groupId);

                // The group is built from the response, then given this site's id and the caller's
                // member type before it is saved.
                SiteGroup siteGroup = new SiteGroup(apiGroupProfileResponse);
                siteGroup.setSiteId(site.getId());
                siteGroup.setMemberType(apiGroupProfileResponse.getMemberTypeValue());

                SiteGroupManager.saveGroup(siteGroup);

                GroupMember groupMember = new GroupMember();
                groupMember
                        .setGroupId(apiGroupProfileResponse.getProfile().getId());
                groupMember.setMemberType(
                        apiGroupProfileResponse.getMemberTypeValue());
                groupMember.setSiteId(site.getId());
                groupMember.setUserId(site.getSiteUserId());
                groupMember.setUpdateTime(0L);
                SiteGroupMemberManager.saveMember(groupMember);

                return apiGroupProfileResponse;

            }

            @Override
            protected void onSuccess(ApiGroupProfileResponse response) {
                if (response != null) {
                    if (mView != null)

                        mView.onLoadGroupProfileSuccess();
                }
            }


            @Override
            protected void onFailure(TaskException exception) {

            }
        };

        ApiTaskRunner.execute("api.group.profile", task);
    }

    @Override
    public void checkMessageStatus(String groupId) {

        ApiTaskRunner.ApiTask<Void, Void, List<StatusMessage>> task = new ApiTaskRunner.ApiTask<Void, Void, List<StatusMessage>>() {
            @Override
            protected List<StatusMessage> executeTask(Void... voids) {

                // An empty pending list still sends a server request, with an empty id list.
                List<SiteGroupMessage> retryList = SiteGroupMessageManager.getPendingMessages(site.getId(), groupId);
                List<String> msgIds = new ArrayList<>();
                for (SiteGroupMessage message : retryList) {
                    msgIds.add(message.getMsgId());
                }

                // Status is checked for group-room messages only.
                ApiMessageCheckStatusResponse response = SiteApiClient.forSite(site)
                        .getMessageApi().checkMessageStatus(msgIds, MessageRoomType.MessageRoomGroup);
                if (response != null) {
                    List<StatusMessage> list = response.getStatusMessagesList();
                    if (list != null && !list.isEmpty()) {
                        for (StatusMessage message : list) {
                            SiteGroupMessage siteGroupMessage
                                    = SiteGroupMessageManager
                                    .getMessage(message.getMsgId(), site.getId());
                            // Every message the server reports has its local status set to 4;
                            // one no longer stored here is skipped.
                            if (siteGroupMessage == null) {
                                continue;
                            }
                            siteGroupMessage.setStatus(4);
                            SiteGroupMessageManager.updateMessage(siteGroupMessage);
                        }
                        return list;
                    }
                }
                // Nothing reported and no response both give null, which the view is not sent.
                return null;
            }

            @Override
            protected void onSuccess(List<StatusMessage> resp) {
                if (mView != null && resp != null) mView.onCheckMessageStatus(resp);
            }

            @Override
            protected void onFailure(TaskException exception) {

            }
        };

        // status check is only supported by newer sites
        if (site.getVersionCode2() >= 10103) {
            // On a site below this version code the task never runs, so pending messages keep
            // their local status and the view gets no callback.
            ApiTaskRunner.execute("api.message.status.check", task);
        }
    }

}
