/*
 * Drives a one-to-one chat screen for a single site: loading stored messages page by page,
 * uploading media files, fetching the peer's profile, syncing delivery status with the server and
 * downloading audio clips. The site is set once through init and read by every other method, so
 * init must run before any of them. Database and network work runs in ApiTaskRunner tasks whose
 * onSuccess passes results to the view only while one is attached. Most failures are dropped
 * without a callback; upload failures and a missing profile are the ones reported.
 */
package com.pelravan.zaly.basic.mvp;

import android.graphics.drawable.AnimationDrawable;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.loader.ProfileLoadCallback;
import com.pelravan.zaly.basic.loader.ProfileLoader;
import com.pelravan.zaly.basic.mvp.contract.DuckU2MessageContract;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.blankj.utilcode.util.FileIOUtils;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiFileDownload;
import com.bralavex.proto.site.ApiFileUpload;
import com.bralavex.proto.site.ApiMessageCheckStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DuckU2MessagePresenter extends BasePresenter<DuckU2MessageContract.View>
        implements DuckU2MessageContract.Presenter {

    /**
     * Null until init is called; every method below reads it.
     */
    private Site site;

    @Override
    public void init(Site site) {
        this.site = site;
    }

    @Override
    public void sendFileToServer(final File file, final Net.FileType fileType, final SiteU2Message message) {
        ApiTaskRunner.execute("api.file.upload", new ApiTaskRunner.ApiTask<Void, Void, ApiFileUpload.ApiFileUploadResponse>() {
            @Override
            protected ApiFileUpload.ApiFileUploadResponse executeTask(Void... voids) {
                // The chat room entry is saved first, on the worker thread, so the conversation
                // exists locally even if the upload then fails; errors in that save are logged and
                // do not stop the upload.
                addRoomIfNeed(message.getToUserId(), message.getMsgId());

                return SiteApiClient.create(site).getChatApi().uploadFile(
                        FileIOUtils.readFile2BytesByChannel(file)
                        , fileType
                        , true);
            }

            @Override
            protected void onSuccess(ApiFileUpload.ApiFileUploadResponse apiFileUploadResponse) {
                if (mView != null) {
                    // The view gets the new file id together with the message it belongs to.
                    mView.sendFileToServerSuccess(apiFileUploadResponse.getFileId(), message);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.sendFileToServerFailed(e, message);
                }
            }
        });
    }

    @Override
    public void loadMessage(long nowId, int count, final String toUserId) {
        ApiTaskRunner.execute("db.load.u2message", new ApiTaskRunner.ApiTask<Void, Void, List<U2MessageBean>>() {
            @Override
            protected List<U2MessageBean> executeTask(Void... voids) {
                List<SiteU2Message> msgList = SiteMessageRepository.listMessages(site, toUserId, nowId, count);
                List<U2MessageBean> list = new ArrayList<>();
                // One bean is made per stored message, and the bean list keeps the repository's
                // order.
                for (int i = 0; i < msgList.size(); i++) {
                    SiteU2Message siteU2Message = msgList.get(i);
                    U2MessageBean u2MessageBean = new U2MessageBean();
                    u2MessageBean.setMessage(siteU2Message);
                    list.add(u2MessageBean);

                    // The last entry always shows its time. Any other entry shows it when its
                    // server time is at least 180000 ms above the next entry's: 1,000,000 against
                    // 800,000 differs by 200,000 and shows, while 1,000,000 against 900,000
                    // differs by 100,000 and does not.
                    if (i == (msgList.size() - 1)) {
                        u2MessageBean.setShowTime(true);
                    } else {
                        long oldertMessageTime = siteU2Message.getServerMsgTime();
                        long newerMessageTime = msgList.get(i + 1).getServerMsgTime();
                        if (oldertMessageTime - newerMessageTime >= 180000L) { //大于3分钟
                            u2MessageBean.setShowTime(true);
                        }
                    }
                }

                return list;
            }

            @Override
            protected void onSuccess(List<U2MessageBean> messages) {
                if (mView != null) {
                    // executeTask always returns a list, so it is an empty page, not null, that
                    // normally leads to onLoadMessageEmpty.
                    if (messages == null || messages.isEmpty()) {
                        mView.onLoadMessageEmpty();

                    } else {
                        mView.onLoadMessageSuccess(messages);
                    }
                }
            }

            @Override
            protected void onFailure(TaskException e) {

            }
        });
    }

    @Override
    public void addRoomIfNeed(final String toUserId, final String msgId) {
        try {
            // Runs synchronously on the caller's thread; any exception is logged and swallowed, so
            // a failed room save never aborts the caller.
            SiteRoomManager.saveU2ById(site.getRowId(), toUserId, msgId);
        } catch (Exception e) {
            DuckLog.error(e);
        }
    }

    @Override
    public void loadUserProfile(String userId) {
        ProfileLoader profileLoader = new ProfileLoader(new ProfileLoadCallback<SiteUser>() {
            @Override
            public void doAfter(SiteUser siteUser) {
                // A null profile from the loader is turned into a generic error key and message
                // for the view instead of a profile.
                if (siteUser != null) {
                    if (mView != null)
                        mView.onLoadUserProfileSuccess(siteUser);
                } else {
                    if (mView != null)
                        mView.onTaskError("error.alert", "get friend profile error");
                }
            }
        });
        profileLoader.load(site, userId);
    }

    @Override
    public void checkMessageStatus(final String userId) {
        ApiTaskRunner.ApiTask task = new ApiTaskRunner.ApiTask<Void, Void, List<MessageOuterClass.StatusMessage>>() {
            @Override
            protected List<MessageOuterClass.StatusMessage> executeTask(Void... voids) {
                // The ids of all visible messages with this user go into one status request,
                // marked as one-to-one room messages; an empty id list is still sent.
                List<SiteU2Message> unreadMessages = SiteMessageRepository.listVisibleMessages(site.getRowId(), userId);
                List<String> msgIds = new ArrayList<>();
                for (SiteU2Message msg : unreadMessages) {
                    msgIds.add(msg.getMsgId());
                }
                ApiMessageCheckStatus.ApiMessageCheckStatusResponse response = SiteApiClient.create(site).getSiteApi()
                        .checkMessageStatus(msgIds, MessageOuterClass.MessageRoomType.MessageRoomU2);
                if (response != null) {
                    List<MessageOuterClass.StatusMessage> messages = response.getStatusMessagesList();
                    if (messages != null & !messages.isEmpty()) {
                        for (MessageOuterClass.StatusMessage message : messages) {
                            String msgId = message.getMsgId();
                            SiteU2Message u2Message = SiteMessageRepository.findMessage(site.getRowId(), msgId);
                            // Each message the server reports on is stored locally with status 4
                            // before the list goes to the view; one no longer stored is skipped.
                            if (u2Message == null) {
                                continue;
                            }
                            u2Message.setMsgStatus(4);
                            SiteMessageRepository.updateMessage(u2Message);
                        }
                        return messages;
                    }
                }
                // With no response or no status entries, the view gets no callback.
                return null;
            }

            @Override
            protected void onSuccess(List<MessageOuterClass.StatusMessage> messages) {
                if (mView != null && messages != null) {
                    mView.onCheckMessageStatus(messages);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        };
        // The status check starts only when the site's version code is at least 10103; below that
        // the method does nothing and the view gets no callback.
        if(site.getVersionCode2() >= 10103){
            ApiTaskRunner.execute("api.message.status.check", task);
        }
    }

    @Override
    public void loadAudioMessageFile(final File file, final String url, final String msgId, final AnimationDrawable animationDrawable) {
        ApiTaskRunner.execute("api.file.download", new ApiTaskRunner.ApiTask<Void, Void, File>() {
            @Override
            protected File executeTask(Void... voids) {
                // An existing file is reused without downloading; otherwise the downloaded bytes
                // are written, and the file is deleted if the write fails.
                if (!file.exists()) {
                    ApiFileDownload.ApiFileDownloadResponse response = SiteApiClient.create(site).getChatApi().downloadFile(url, false, msgId);
                    if (!FileIOUtils.writeFileFromBytesByChannel(file, response.getFile().toByteArray(), true)) {
                        file.delete();
                    }
                }
                // The same File is returned in every case, including after a failed write deleted
                // it, so its existence can only be learned by checking it.
                return file;
            }

            @Override
            protected void onSuccess(File file) {
                if (mView != null) {
                    mView.onLoadAudioMessageFileSuccess(file, animationDrawable, msgId);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });

    }
}
