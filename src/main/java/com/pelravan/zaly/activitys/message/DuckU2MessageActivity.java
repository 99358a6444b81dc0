/*
 * Runs a one-to-one chat with the user given by key_user_id on one site. Messages load in pages of
 * 40 into a reversed list. Outgoing messages are stored locally, shown as pending and sent through
 * ImConnector; image and audio files are first uploaded by the presenter. Pending sends wait in
 * messageMap until an EventBus status event or a 6-second handler timeout settles them. The screen
 * also hosts inline plugin web views, emoji and plugin panels, hold-to-talk recording and audio
 * playback routed by headset state.
 */
package com.pelravan.zaly.activitys.message;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.text.emoji.widget.EmojiAppCompatEditText;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckFileActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.user.DuckUserProfileActivity;
import com.pelravan.zaly.adapter.DuckMessagePlusAdapter;
import com.pelravan.zaly.adapter.EmojiPagerAdapter;
import com.pelravan.zaly.adapter.U2MessageAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.WebLinkOpener;
import com.pelravan.zaly.basic.mvp.DuckU2MessagePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckU2MessageContract;
import com.pelravan.zaly.bean.DuckArray;
import com.pelravan.zaly.bean.DuckJSResponse;
import com.pelravan.zaly.bean.DuckMessage;
import com.pelravan.zaly.bean.PlusBean;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.bean.event.MessageEvent;
import com.pelravan.zaly.bean.type.MessagePopTip;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.network.im.ImConnector;
import com.pelravan.zaly.util.AppLogger;
import com.pelravan.zaly.util.AppStorage;
import com.pelravan.zaly.util.PermissionRequester;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.SessionIdUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.widget.MessageLayoutManager;
import com.pelravan.zaly.widget.MessageTipPopupWindow;
import com.pelravan.zaly.widget.web.DuckWebChromeClient;
import com.pelravan.zaly.widget.web.DuckWebJSBridge;
import com.pelravan.zaly.widget.web.HomeWebView;
import com.pelravan.zaly.widget.web.SiteWebViewClient;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bralavex.proto.core.MessageOuterClass.AudioMessage;
import com.bralavex.proto.core.MessageOuterClass.ImageMessage;
import com.bralavex.proto.core.MessageOuterClass.MessageType;
import com.bralavex.proto.core.MessageOuterClass.RecallMessage;
import com.bralavex.proto.core.MessageOuterClass.StatusMessage;
import com.bralavex.proto.core.MessageOuterClass.TextMessage;
import com.bralavex.proto.core.Plugin;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.bralavex.proto.core.Net.FileType.FileAudio;
import static com.bralavex.proto.core.Net.FileType.FileImage;

/**
 * 单聊界面，与 DuckGroupMessageActivity 同样的做法；对方由 key_user_id 给出
 */
public class DuckU2MessageActivity extends BaseMvpActivity<DuckU2MessageContract.View, DuckU2MessagePresenter> implements
        DuckU2MessageContract.View, TextWatcher, MessageTipPopupWindow.MessageTipListener, DuckWebJSBridge,
        U2MessageAdapter.ItemEventListener {

    TextView tvDuckToolbarTitle;
    Toolbar toolbar;
    RecyclerView duckRvU2Message;
    EmojiAppCompatEditText etMessageBottomInput;
    ImageView ivMessageBottomEmoji;
    ImageView ivMessageBottomPlus;
    Button btnMessageBottomSend;
    ViewPager duckMessageVpEmojiView;
    RecyclerView duckMessageRvPlusView;
    KPSwitchPanelLinearLayout panelRoot;
    KPSwitchRootLinearLayout duckU2MessageContent;
    RelativeLayout duckU2MessageWebContent;
    RelativeLayout duckU2MessageRlPluginChatbox;
    ImageView ivMessageBottomVoiceSwitch;
    Button btnMessageBottomVoiceRecording;
    LinearLayout duckU2MessageLlAudioNotice;
    TextView duckU2MessageTvAudioNotice;
    ImageView duckU2MessageIvRecorder;
    LinearLayout duckU2MessageLlRecorderTime;
    TextView duckU2MessageTvRecorderRemainTime;
    ImageView duckMessageIvAudioStatus;
    TextView duckMessageTvAudioStatus;
    ImageView duckMessageIvAudioStatusClose;
    LinearLayout duckMessageLlAudioStatus;
    ImageView ivToolbarMenuLogo;

    private Site site;
    private String userId;

    U2MessageAdapter messageAdapter;
    DuckMessagePlusAdapter plusAdapter;
    DuckWebChromeClient webChromeClient;
    HomeWebView pluginWebView;
    File tempImageFile;

    /**
     * Set on every scroll callback from the sign of dy; negative means the last movement went up,
     * which the idle check below needs before paging.
     */
    private boolean isScrollingUp = false;

    // ----------------------- send: msgId -> shown message until its status arrives ---------------
    Map<String, U2MessageBean> messageMap = new HashMap<>();
    /**
     * Fires when a send has had no outcome for 6 seconds: it asks the presenter to check statuses
     * for this chat and marks the msgId in msg.obj failed. messageMap above gains entries in
     * showSending and ReSend and loses them only in markMessageSent.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            presenter.checkMessageStatus(userId);
            markMessageFailed((String) msg.obj);
            return true;
        }
    });

    /**
     * The message's database id, as an int, becomes the Message what value, so markMessageSent can
     * cancel exactly this timeout with removeMessages.
     */
    private void scheduleMessageTimeout(U2MessageBean bean) {
        Message msg = new Message();
        msg.obj = bean.getMessage().getMsgId();
        msg.what = bean.getMessage().getId().intValue();
        messageHandler.sendMessageDelayed(msg, 6000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Bundle data = event.getData();
        switch (event.getType()) {
            // Messages for other chats are skipped by comparing the chat room id with userId.
            // Accepted ones go to the front of the list, and this room's unread count is cleared
            // because the chat is on screen.
            case 102:
                SiteU2Message u2Message = data.getParcelable("key_u2_msg");
                if (u2Message == null || !userId.equals(u2Message.getChatRoomId())) {
                    return;
                }
                U2MessageBean bean = new U2MessageBean();
                bean.setMessage(u2Message);
                messageAdapter.prependMessage(bean);
                scrollToLatestMessage();
                SiteRoomManager.clearUnread(site.getRowId(), userId);
                break;
            // Only msgIds still pending in messageMap are handled, and the stored row decides the
            // outcome: status 4 goes to markMessageSent, while anything else, including a missing
            // row, goes to markMessageFailed.
            case 100:
                String msgId = data.getString("key_msg_id");
                if (!TextUtils.isEmpty(msgId) && messageMap.containsKey(msgId)) {
                    SiteU2Message message = SiteMessageRepository.findMessage(site.getRowId(), msgId);
                    if (message != null && message.getMsgStatus() == 4) {
                        markMessageSent(msgId);
                    } else {
                        markMessageFailed(msgId);
                    }
                }
                break;
            case 301:
                // Only redraws the matching row; messageMap is not touched.
                messageAdapter.refreshMessage(data.getString("key_msg_id"));
                break;
        }
    }

    /**
     * Writes status 3 to the bean, the adapter and storage. The entry stays in messageMap, so a
     * later status event can still settle it as sent; msgIds that are no longer pending are
     * ignored.
     */
    protected void markMessageFailed(String msgId) {
        U2MessageBean bean = messageMap.get(msgId);
        if (bean == null) {
            return;
        }
        bean.getMessage().setMsgStatus(3);
        messageAdapter.updateMessage(bean);
        SiteMessageRepository.updateMessage(bean.getMessage());
    }

    /**
     * Removing the entry first makes a repeated call for the same id a no-op. The timeout is
     * cancelled before status 4 is written, so it cannot later overwrite the status with 3.
     */
    protected void markMessageSent(String msgId) {
        U2MessageBean bean = messageMap.remove(msgId);
        if (bean == null) {
            return;
        }
        messageHandler.removeMessages(bean.getMessage().getId().intValue());
        bean.getMessage().setMsgStatus(4);
        messageAdapter.updateMessage(bean);
        SiteMessageRepository.updateMessage(bean.getMessage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_u2_message);
        ButterKnife.bind(this);
        // Registration here is matched by the unregister at the end of onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        site = intent.getParcelableExtra("key_site");
        userId = intent.getStringExtra("key_user_id");
        presenter.init(site);

        setupToolbar();
        setupMessageList();
        setupPluginPanel();
        setupEmojiPanel();
        setupKeyboardPanel();
        registerHeadsetReceiver();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        duckU2MessageLlAudioNotice.setVisibility(View.GONE);

        presenter.loadUserProfile(userId);
        // The first page is requested with -1 as the id; later pages pass the database id of the
        // oldest loaded message.
        presenter.loadMessage(-1L, 40, userId);
    }

    private void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupMessageList() {
        final LinearLayoutManager layoutManager = new MessageLayoutManager(this);
        // Reverse layout puts adapter position 0 at the bottom, so new messages are prepended and
        // the newest is reached by scrolling to 0. Change animations are turned off just below so
        // that status updates redraw rows in place.
        layoutManager.setReverseLayout(true);
        duckRvU2Message.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) duckRvU2Message.getItemAnimator()).setSupportsChangeAnimations(false);

        messageAdapter = new U2MessageAdapter(this, site);
        messageAdapter.setItemEventListener(this);
        duckRvU2Message.setAdapter(messageAdapter);
        duckRvU2Message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the panel, the keyboard and any inline plugin;
                // returning false lets the list still receive the touch and scroll.
                hideInputPanel();
                return false;
            }
        });
        duckRvU2Message.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isScrollingUp = dy < 0;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Older messages load only when scrolling has stopped after an upward move and the
                // last adapter position, the oldest message at the top, is fully visible. That
                // message's database id is the paging key.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrollingUp
                        && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    presenter.loadMessage(messageAdapter.getLastMessage().getMessage().getId(), 40, userId);
                }
            }
        });
    }

    private void setupPluginPanel() {
        duckMessageRvPlusView.setLayoutManager(new GridLayoutManager(this, 4));
        plusAdapter = new DuckMessagePlusAdapter(this);
        plusAdapter.setSite(site);
        duckMessageRvPlusView.setAdapter(plusAdapter);
        plusAdapter.setOnItemClickListener(new DuckMessagePlusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 0 and 1 are the gallery and camera entries; higher positions are
                // plugins looked up through the adapter.
                if (position == 0) {
                    // The result returns with request code 7855 in onActivityResult, where the
                    // picked path becomes tempImageFile.
                    EnumSet<MimeType> mimeTypes = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP);
                    PermissionRequester.requestMatisse(DuckU2MessageActivity.this, mimeTypes, 7855);
                } else if (position == 1) {
                    // The camera writes into this file, and onActivityResult later sends it
                    // through the shared tempImageFile branch.
                    tempImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/duckchat/" + System.currentTimeMillis() + ".jpg");
                    PermissionRequester.requestCameraCapture(DuckU2MessageActivity.this, tempImageFile);
                } else {
                    openPlugin(plusAdapter.getPlugin(position));
                }
            }
        });
        List<PlusBean> plugins = new ArrayList<>();
        // Only plugins registered for one-to-one message usage on this site are listed.
        for (SitePlugin p : SitePluginManager.listPlugins(site.getRowId(), Plugin.PluginUsageType.PluginUsageU2Message_VALUE)) {
            PlusBean bean = new PlusBean();
            bean.setPlugin(p);
            plugins.add(bean);
        }
        plusAdapter.setPlusItems(plugins);
    }

    private void setupEmojiPanel() {
        EmojiPagerAdapter emojiAdapter = new EmojiPagerAdapter(DuckArray.getEmojo(this), this);
        duckMessageVpEmojiView.setAdapter(emojiAdapter);
        emojiAdapter.setEmojiClickListener(new EmojiPagerAdapter.EmojiClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                etMessageBottomInput.append(emoji);
            }

            @Override
            public void onDeleteClick() {
                // The emoji pager's delete button is turned into a DEL key-down event, so the edit
                // text deletes as it would for the soft keyboard.
                etMessageBottomInput.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DEL));
            }
        });
    }

    private void setupKeyboardPanel() {
        etMessageBottomInput.addTextChangedListener(this);
        KeyboardUtil.attach(this, panelRoot);
        // The emoji pager and the plugin grid share panelRoot. Choosing a panel drops input focus,
        // and switching back to the keyboard requests it again.
        KPSwitchConflictUtil.attach(panelRoot, etMessageBottomInput, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    etMessageBottomInput.clearFocus();
                } else {
                    etMessageBottomInput.requestFocus();
                }
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(duckMessageVpEmojiView, ivMessageBottomEmoji),
                new KPSwitchConflictUtil.SubPanelAndTrigger(duckMessageRvPlusView, ivMessageBottomPlus));
    }

    private void hideInputPanel() {
        // Also removes any inline plugin web view, so tapping the list or a message position
        // closes it.
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        if (pluginWebView != null) {
            closeWebView();
        }
    }

    // ----------------------------------------- presenter callbacks ------------------------------

    @Override
    public void onLoadMessageSuccess(List<U2MessageBean> u2MessageBeans) {
        // Checked before addMessages, so only the very first page triggers the status check below.
        boolean firstPage = messageAdapter.getMessageCount() == 0;
        messageAdapter.addMessages(u2MessageBeans);
        // The room entry is updated with the message at the front of the adapter, where
        // prependMessage puts new ones, after each page.
        presenter.addRoomIfNeed(userId, messageAdapter.getFirstMessage().getMessage().getMsgId());
        if (firstPage) {
            // the first page has marked what is still pending; ask the site which of them arrived
            presenter.checkMessageStatus(userId);
        }
    }

    @Override
    public void onLoadMessageEmpty() {
    }

    @Override
    public void onLoadUserProfileSuccess(SiteUser siteUser) {
        tvDuckToolbarTitle.setText(siteUser.getNickname());
        ImageLoader.loadAvatar(this, ivToolbarMenuLogo, siteUser.getAvatar(), site);
    }

    @Override
    public void onTaskError(String code, String msg) {
        // Presenter errors are shown exactly as given.
        ToastUtils.showShort(msg);
    }

    @Override
    public void onCheckMessageStatus(List<StatusMessage> statusMessages) {
        // Each reported status only refreshes its row; pending entries in messageMap are settled
        // by events and timeouts, not here.
        for (StatusMessage message : statusMessages) {
            messageAdapter.refreshMessage(message.getMsgId());
        }
    }

    @Override
    public void sendFileToServerSuccess(String url, SiteU2Message message) {
        // Uploads end here for both first sends and resends. The local path in the content is
        // swapped for the uploaded url, status 1 is stored, and the message goes out with its
        // existing msgId, so later status events still match messageMap. Types other than image
        // and audio are ignored.
        SiteInfo siteInfo = new SiteInfo(site.getServerAddressForIM2(), site.getRowId());
        if (message.getMsgType() == MessageType.MessageImage_VALUE) {
            ImageMessage imageMessage = ProtoJsonUtils.fromImageJson(message.getContent()).setUrl(url).build();
            message.setContent(ProtoJsonUtils.toJson(imageMessage));
            message.setMsgStatus(1);
            SiteMessageRepository.updateMessage(message);
            ImConnector.sendImageMessage(siteInfo, userId, site.getExtraConfig(), imageMessage, message.getMsgId());
        } else if (message.getMsgType() == MessageType.MessageAudio_VALUE) {
            AudioMessage audioMessage = ProtoJsonUtils.fromAudioJson(message.getContent()).setUrl(url).build();
            message.setContent(ProtoJsonUtils.toJson(audioMessage));
            message.setMsgStatus(1);
            SiteMessageRepository.updateMessage(message);
            ImConnector.sendAudioMessage(siteInfo, userId, site.getExtraConfig(), audioMessage, message.getMsgId());
        }
    }

    @Override
    public void sendFileToServerFailed(TaskException e, SiteU2Message message) {
        markMessageFailed(message.getMsgId());
    }

    @Override
    public void onLoadAudioMessageFileSuccess(File audioFile, AnimationDrawable drawable, String msgId) {
        hideMessageProgress(msgId);
        // The app-wide audio route is applied before playback starts.
        setAudioRoute(DuckChatApp.getInstance().getAudioRoute());
        playAudio(audioFile.getPath(), drawable);
    }

    // ----------------------------------------- sending ------------------------------------------

    public void onMessageSend() {
        String input = etMessageBottomInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showShort("请输入文字");
            return;
        }
        TextMessage msg = TextMessage.newBuilder().setBody(input).build();
        // The msgId is created locally and keys messageMap, the timeout, the repository row and
        // the send.
        String msgId = SessionIdUtils.createU2SessionId(site.getExtraConfig());
        SiteU2Message message = SiteU2Message.createUnsentMessage(site, userId, msgId, MessageType.MessageText_VALUE);
        message.setContent(ProtoJsonUtils.toJson(msg));
        // The row is stored as unsent before anything goes out, so a failure or timeout has a
        // stored row to update.
        SiteMessageRepository.insertMessage(message);
        presenter.addRoomIfNeed(userId, msgId);
        // Clearing the text fires afterTextChanged, which swaps the send button back to the plus
        // button.
        etMessageBottomInput.setText("");

        showSending(message);
        ImConnector.sendTextMessage(new SiteInfo(site.getServerAddressForIM2(), site.getRowId()),
                userId, site.getExtraConfig(), msg, msgId);
    }

    private void showSending(SiteU2Message message) {
        U2MessageBean bean = new U2MessageBean();
        bean.setMessage(message);
        messageAdapter.prependMessage(bean);
        // Each message shown through here gets one pending entry and one 6-second timeout.
        messageMap.put(message.getMsgId(), bean);
        scheduleMessageTimeout(bean);
        scrollToLatestMessage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1230 belongs to the plugin web view's file chooser and returns early, never
        // reaching the image send below.
        if (requestCode == 1230) {
            // file chooser of the plugin web view
            if (webChromeClient == null) {
                return;
            }
            if (resultCode == RESULT_OK && webChromeClient.getUploadMessageLollipop() != null) {
                // The Lollipop callback takes an array of Uris and the older one a single Uri. On
                // cancel, both are answered with null and cleared so the page does not keep
                // waiting.
                webChromeClient.getUploadMessageLollipop().onReceiveValue(new Uri[]{data.getData()});
            } else if (resultCode == RESULT_OK && webChromeClient.getUploadMessage() != null) {
                webChromeClient.getUploadMessage().onReceiveValue(data.getData());
            } else if (resultCode == RESULT_CANCELED) {
                if (webChromeClient.getUploadMessage() != null) {
                    webChromeClient.getUploadMessage().onReceiveValue(null);
                    webChromeClient.setUploadMessage(null);
                }
                if (webChromeClient.getUploadMessageLollipop() != null) {
                    webChromeClient.getUploadMessageLollipop().onReceiveValue(null);
                    webChromeClient.setUploadMessageLollipop(null);
                }
            }
            return;
        } else if (requestCode == 7855 && resultCode == RESULT_OK) {
            hideInputPanel();
            // Only the first picked path is used, and execution falls through to the send step at
            // the end.
            tempImageFile = new File(Matisse.obtainPathResult(data).get(0));
        } else if (requestCode == 7856 && resultCode == RESULT_OK) {
            // plugin selected image and then compress and upload
            pluginWebView.compressAndUpload(new File(Matisse.obtainPathResult(data).get(0)));
            return;
        }
        // Reached by the gallery branch and by any other request code with RESULT_OK. The camera
        // result started from position 1 is sent this way, using the tempImageFile chosen before
        // capture.
        if (resultCode == RESULT_OK && tempImageFile != null) {
            sendCompressedImage(tempImageFile);
        }
    }

    private void sendCompressedImage(File sourceImage) {
        // The image is scaled to at most 750 by 1336, saved as JPEG at quality 100 in the public
        // Pictures folder with a compress- prefix, and its path serves as the url until upload.
        File compressedImage =
                new com.nanchen.compresshelper.CompressHelper.Builder(this)
                        .setMaxWidth(750.0f)
                        .setMaxHeight(1336.0f)
                        .setQuality(100)
                        .setFileName("compress-" + sourceImage.getName())
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .build()
                        .compressToFile(sourceImage);
        String msgId = SessionIdUtils.createU2SessionId(site.getExtraConfig());
        SiteU2Message message = SiteU2Message.createUnsentMessage(site, userId, msgId, MessageType.MessageImage_VALUE);
        // Width and height are read from the compressed file, not the source, so they describe
        // what is uploaded.
        Bitmap bitmap = ImageUtils.getBitmap(compressedImage);
        ImageMessage imageMessage = ImageMessage.newBuilder()
                .setUrl(compressedImage.getPath())
                .setWidth(bitmap.getWidth())
                .setHeight(bitmap.getHeight())
                .build();
        message.setContent(ProtoJsonUtils.toJson(imageMessage));
        SiteMessageRepository.insertMessage(message);
        showSending(message);
        // The upload result comes back through sendFileToServerSuccess or sendFileToServerFailed.
        presenter.sendFileToServer(compressedImage, FileImage, message);
    }

    // ----------------------------------------- list events --------------------------------------

    @Override
    public void onPositionClick(View view, int position) {
        hideInputPanel();
    }

    @Override
    public void onAvatarClick(View view, int position, U2MessageBean messageBean) {
        // Tapping any avatar opens the other user's profile, whichever message it belongs to.
        onMenuClick();
    }

    @Override
    public void onMessageClick(View view, U2MessageBean messageBean) {
        Intent intent = new Intent(this, DuckFileActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_room_type", 1);
        // The whole stored message is handed over, with room type 1.
        intent.putExtra("key_file_content", messageBean.getMessage());
        startActivity(intent);
    }

    @Override
    public void onMessageLongClick(View view, U2MessageBean messageBean, int x, int y) {
        // A new popup is created for each long press and shown at the touch point; the chosen item
        // comes back to onTipSelected.
        MessageTipPopupWindow popupWindow = new MessageTipPopupWindow(this, new DuckMessage(messageBean, 1), site);
        popupWindow.toggleAt(view, x, y);
        popupWindow.setListener(this);
    }

    @Override
    public void onPluginClick(View view, SitePlugin plugin) {
        SitePlugin stored = SitePluginManager.findPlugin(site.getRowId(), plugin.getPluginId());
        // The plugin gets the session id stored for it on this site, or an empty string when none
        // is stored.
        plugin.setUserSessionId(stored != null ? stored.getUserSessionId() : "");
        Intent intent = new Intent(this, DuckWebActivity.class);
        intent.putExtra("key_plugin", plugin);
        intent.putExtra("key_web_load_type", 1);
        intent.putExtra("key_site", site);
        intent.putExtra("key_web_page_url", buildU2PageUrl());
        startActivity(intent);
    }

    @Override
    public void onAudioClick(View view, SiteU2Message message, AnimationDrawable anim) {
        playAudioMessage(message, anim);
    }

    @Override
    public void onTipSelected(DuckMessage duckMessage, MessagePopTip tip, PopupWindow popupWindow) {
        popupWindow.dismiss();
        U2MessageBean bean = duckMessage.getU2MessageBean();
        SiteU2Message message = bean.getMessage();
        switch (tip) {
            case Delete:
                // Delete removes the row from storage by database id and from the list; nothing is
                // sent to the site.
                SiteMessageRepository.deleteMessage(message.getId());
                messageAdapter.removeMessage(bean);
                break;
            case Copy:
                // Copy decodes the stored content as a text message body and places that on the
                // clipboard.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(ProtoJsonUtils.fromTextJson(message.getContent()));
                break;
            case ReSend:
                // Resend keeps the same msgId, so the bean goes back into messageMap with status 1
                // and a new 6-second timeout before the payload is sent again.
                message.setMsgStatus(1);
                messageAdapter.updateMessage(bean);
                messageMap.put(message.getMsgId(), bean);
                scheduleMessageTimeout(bean);
                if (message.getMsgType() == MessageType.MessageText_VALUE) {
                    TextMessage text = TextMessage.newBuilder().setBody(ProtoJsonUtils.fromTextJson(message.getContent())).build();
                    ImConnector.sendTextMessage(new SiteInfo(site.getServerAddressForIM2(), site.getRowId()),
                            userId, site.getExtraConfig(), text, message.getMsgId());
                } else if (message.getMsgType() == MessageType.MessageAudio_VALUE) {
                    String audioUrl = ProtoJsonUtils.fromAudioJson(message.getContent()).getUrl();
                    // finishRecording stores only the file name made by
                    // TimeFormatter.randomName(12), so a url of 12 characters is taken as that
                    // local name. Any other url is treated as already uploaded and sent directly.
                    if (audioUrl.length() == 12) {
                        // the recording is still only local
                        presenter.sendFileToServer(new File(AppStorage.getStorageDir(), audioUrl), FileAudio, message);
                    } else {
                        sendFileToServerSuccess(audioUrl, message);
                    }
                } else if (message.getMsgType() == MessageType.MessageImage_VALUE) {
                    String imageUrl = ProtoJsonUtils.fromImageJson(message.getContent()).getUrl();
                    // A url that exists as a file is the compressed local image from
                    // sendCompressedImage; otherwise it is treated as an uploaded url.
                    if (new File(imageUrl).exists()) {
                        // the image is still only local
                        presenter.sendFileToServer(new File(imageUrl), FileImage, message);
                    } else {
                        sendFileToServerSuccess(imageUrl, message);
                    }
                }
                break;
            case AudioPlayEar:
                DuckChatApp.getInstance().switchToEarpiece();
                stopPlaying();
                // Clearing playingUrl keeps playAudio from treating this as a second tap on the
                // playing file, so the message restarts on the earpiece instead of stopping.
                playingUrl = "";
                setAudioRoute(3);
                playAudioMessage(message, messageAdapter.getAudioAnimation(message.getMsgId()));
                showPlayStatus(R.string.duck_activity_message_play_ear, R.mipmap.ic_duck_message_audio_status_ear);
                break;
            case AudioPlayOut:
                DuckChatApp.getInstance().switchToSpeaker();
                stopPlaying();
                playingUrl = "";
                setAudioRoute(1);
                playAudioMessage(message, messageAdapter.getAudioAnimation(message.getMsgId()));
                showPlayStatus(R.string.duck_activity_message_play_out, R.mipmap.ic_duck_message_audio_status_out);
                break;
            case Undo:
                // The recall goes out as its own message with a new session id and carries the
                // recalled msgId; the list is not changed here.
                RecallMessage recall = RecallMessage.newBuilder().setMsgId(message.getMsgId()).build();
                ImConnector.sendRecallMessage(new SiteInfo(site.getServerAddressForIM2(), site.getRowId()),
                        userId, site.getExtraConfig(), SessionIdUtils.createU2SessionId(site.getExtraConfig()), recall);
                break;
        }
    }

    // ----------------------------------------- toolbar / screen ---------------------------------

    public void onMenuClick() {
        Intent intent = new Intent(this, DuckUserProfileActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_user_id", userId);
        startActivity(intent);
    }

    /**
     * 聊天记录在资料页被清空后，清掉正在显示的消息
     */
    public void refreshForUser(String userId) {
        // Only the chat with the same user is cleared; other ids are ignored.
        if (this.userId.equals(userId)) {
            messageAdapter.clearMessages();
        }
    }

    public void scrollToLatestMessage() {
        // The 50 ms delay lets the prepended row be placed before the list scrolls to position 0,
        // the newest message.
        duckRvU2Message.postDelayed(new Runnable() {
            @Override
            public void run() {
                duckRvU2Message.smoothScrollToPosition(0);
            }
        }, 50);
    }

    public String buildU2PageUrl() {
        // The same chat page url is given to full-screen plugins, inline plugins and plugin taps
        // in the list.
        return WebLinkOpener.chatLink(site, "u2Msg", userId);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = TextUtils.isEmpty(s.toString());
        // Empty input shows the plus button, and any text shows the send button instead.
        ivMessageBottomPlus.setVisibility(empty ? View.VISIBLE : View.GONE);
        btnMessageBottomSend.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the panel, then walks the plugin web view's history, and only then
        // closes the plugin; the activity closes only when none of these applies.
        if (panelRoot.getVisibility() == View.VISIBLE) {
            hideInputPanel();
            return;
        } else if (pluginWebView != null) {
            if (pluginWebView.canGoBack()) {
                pluginWebView.goBack();
            } else {
                closeWebView();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving through the toolbar saves the room state and clears unread. The back key
            // does the same in onKeyDown, which runs on every back press, even one that only
            // closes a panel.
            saveConversationState();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveConversationState();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void saveConversationState() {
        U2MessageBean message = messageAdapter.getFirstMessage();
        if (message != null) {
            presenter.addRoomIfNeed(userId, message.getMessage().getMsgId());
        }
        SiteRoomManager.clearUnread(site.getRowId(), userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Web views kept by the message adapter are destroyed with the screen.
        // removeCallbacksAndMessages(null) drops every pending send timeout, so none runs after
        // destruction.
        for (WebView webView : messageAdapter.getWebViewMap().values()) {
            webView.stopLoading();
            webView.destroy();
        }
        messageHandler.removeCallbacksAndMessages(null);
        unregisterHeadsetReceiver();
        stopRecording();
        stopPlaying();
        if (pluginWebView != null) {
            closeWebView();
        }
        EventBus.getDefault().unregister(this);
    }

    // ----------------------------------------- plugins ------------------------------------------

    public void openPlugin(SitePlugin plugin) {
        // Only one inline plugin exists at a time; an open one is destroyed first.
        if (pluginWebView != null) {
            closeWebView();
        }
        // Loading type 0 opens full screen. Type 1 places the web view in the web content area at
        // 520 pixels high and hides the panel. Any other type fills the chat box container at that
        // container's height.
        if (plugin.getLoadingType() == 0) {
            Intent intent = new Intent(this, DuckWebActivity.class);
            intent.putExtra("key_plugin", plugin);
            intent.putExtra("key_site", site);
            intent.putExtra("key_web_load_type", 1);
            intent.putExtra("key_web_page_url", buildU2PageUrl());
            startActivity(intent);
            return;
        }
        pluginWebView = new HomeWebView(getApplicationContext());
        if (plugin.getLoadingType() == 1) {
            duckU2MessageWebContent.addView(pluginWebView);
            ViewGroup.LayoutParams lp = pluginWebView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = 520;
            pluginWebView.setLayoutParams(lp);
            if (panelRoot.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            }
        } else {
            duckU2MessageRlPluginChatbox.addView(pluginWebView);
            ViewGroup.LayoutParams lp = pluginWebView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = duckU2MessageRlPluginChatbox.getLayoutParams().height;
            pluginWebView.setLayoutParams(lp);
        }
        webChromeClient = new DuckWebChromeClient(this);
        pluginWebView.setWebChromeClient(webChromeClient);
        pluginWebView.setWebViewClient(new SiteWebViewClient(pluginWebView));
        pluginWebView.init(site, this);
        pluginWebView.setmDuckWebJSBridge(this);
        pluginWebView.loadPlugin(plugin, buildU2PageUrl(), false);
    }

    public void closeWebView() {
        // The field is cleared before removal, so a nested call, such as close() from the page,
        // finds nothing to close. Removing from both containers covers either placement chosen in
        // openPlugin.
        final HomeWebView webView = pluginWebView;
        pluginWebView = null;
        if (webView == null) {
            return;
        }
        duckU2MessageRlPluginChatbox.removeView(webView);
        duckU2MessageWebContent.removeView(webView);
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public void openPage(DuckJSResponse duckJSResponse) {
        Intent intent = new Intent(this, DuckWebActivity.class);
        intent.putExtra("key_html_url", duckJSResponse.getUrl());
        intent.putExtra("key_site", site);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess(DuckJSResponse duckJSResponse) {
    }

    @Override
    public void close() {
        // A close request from the page removes the inline plugin.
        closeWebView();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    // ----------------------------------------- audio recorder -----------------------------------

    protected String audioFilePath;
    /**
     * Set only when recorder.start succeeds; finishRecording subtracts it from the current time to
     * get the length in milliseconds.
     */
    protected long recordStartTime;
    protected MediaRecorder recorder = null;
    protected MediaPlayer mediaPlayer = null;
    protected Handler handler = new Handler();
    protected int recordSeconds = 0;
    /**
     * Set during ACTION_MOVE; if it is true at release, the recording is stopped and not sent.
     */
    boolean cancelRecording = false;
    float touchStartY;

    public void onInputTypeClicked() {
        if (etMessageBottomInput.getVisibility() == View.VISIBLE) {
            // Switching to voice input needs the RECORD_AUDIO permission; on denial, the text
            // input stays.
            PermissionUtils.permission("android.permission.RECORD_AUDIO")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            etMessageBottomInput.setVisibility(View.GONE);
                            btnMessageBottomVoiceRecording.setVisibility(View.VISIBLE);
                            ivMessageBottomVoiceSwitch.setImageResource(R.mipmap.ic_duck_message_keybord);
                        }

                        @Override
                        public void onDenied() {
                        }
                    })
                    .request();
        } else {
            etMessageBottomInput.setVisibility(View.VISIBLE);
            btnMessageBottomVoiceRecording.setVisibility(View.GONE);
            ivMessageBottomVoiceSwitch.setImageResource(R.mipmap.ic_duck_message_voice);
        }
    }

    public boolean onRecordButtonTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelRecording = false;
            touchStartY = event.getY();
            // Each press records into a new file with a 12-character random name in the app
            // storage dir.
            audioFilePath = AppStorage.getStorageDir() + "/" + TimeFormatter.randomName(12);
            v.setPressed(true);
            btnMessageBottomVoiceRecording.setText(getString(R.string.duck_activity_message_btn_loosen_finish));
            startRecording();
            // The counter is reset after startRecording and the first tick runs at once, so
            // recordSeconds is 1 at the press and reaches 60 about 59 seconds later.
            recordSeconds = 0;
            handler.postDelayed(recordTimerTask, 0);
            duckU2MessageLlAudioNotice.setVisibility(View.VISIBLE);
            duckU2MessageTvAudioNotice.setText(getString(R.string.duck_activity_message_record_notice));
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving more than 100 pixels up or down from the press point marks the recording for
            // cancel; moving back within 100 pixels undoes it.
            cancelRecording = Math.abs(event.getY() - touchStartY) > 100;
            duckU2MessageTvAudioNotice.setText(getString(cancelRecording
                    ? R.string.duck_activity_message_cancel_notice : R.string.duck_activity_message_record_notice));
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release and cancel both stop the timer and finish. If the 60-second tick has already
            // finished the recording, finishRecording returns early because recorder is null.
            handler.removeCallbacks(recordTimerTask);
            finishRecording(v);
            btnMessageBottomVoiceRecording.setText(getString(R.string.duck_activity_message_btn_press_say));
            return true;
        }
        return false;
    }

    private void finishRecording(View v) {
        // recorder is null when prepare failed or the recording already ended, so a second finish
        // does nothing.
        if (recorder == null) {
            return;
        }
        v.setPressed(false);
        stopRecording();
        duckU2MessageLlAudioNotice.setVisibility(View.GONE);
        long recordLength = System.currentTimeMillis() - recordStartTime;
        if (cancelRecording) {
            return;
        }
        // For example, a release after 800 ms gives the too-short toast, and nothing is stored or
        // sent.
        if (recordLength < 1000) {
            ToastUtils.showShort(getString(R.string.duck_toast_audio_time_is_short));
            return;
        }
        String msgId = SessionIdUtils.createU2SessionId(site.getExtraConfig());
        SiteU2Message message = SiteU2Message.createUnsentMessage(site, userId, msgId, MessageType.MessageAudio_VALUE);
        // The url holds only the file name and the time holds the length in milliseconds; the full
        // path is used for the upload.
        AudioMessage audioMessage = AudioMessage.newBuilder()
                .setTime((int) recordLength)
                .setUrl(audioFilePath.substring(audioFilePath.lastIndexOf("/") + 1))
                .build();
        message.setContent(ProtoJsonUtils.toJson(audioMessage));
        SiteMessageRepository.insertMessage(message);
        showSending(message);
        presenter.sendFileToServer(new File(audioFilePath), FileAudio, message);
    }

    private Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            recordSeconds++;
            // Ticks 50 to 59 replace the recorder icon with the remaining seconds, 10 down to 1;
            // tick 55, for example, shows 5.
            if (recordSeconds >= 50 && recordSeconds < 60) {
                duckU2MessageIvRecorder.setVisibility(View.GONE);
                duckU2MessageLlRecorderTime.setVisibility(View.VISIBLE);
                duckU2MessageTvRecorderRemainTime.setVisibility(View.VISIBLE);
                duckU2MessageTvRecorderRemainTime.setText(String.valueOf(60 - recordSeconds));
            }
            // At 60, the views are reset and the recording finishes without waiting for release;
            // no further tick is posted.
            if (recordSeconds == 60) {
                duckU2MessageIvRecorder.setVisibility(View.VISIBLE);
                duckU2MessageLlRecorderTime.setVisibility(View.GONE);
                duckU2MessageTvRecorderRemainTime.setVisibility(View.GONE);
                finishRecording(btnMessageBottomVoiceRecording);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(audioFilePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // If prepare fails, the recorder is released and left null, so later stop and finish calls
        // skip it and nothing is sent.
        try {
            recorder.prepare();
        } catch (IOException e) {
            DuckLog.error(e, "mRecorder prepare() failed");
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();
        recordStartTime = System.currentTimeMillis();
    }

    protected void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop can throw, for example right after start, so it is guarded, and
            // release always runs in finally.
            recorder.stop();
        } catch (Exception e) {
            AppLogger.logError("stopRecording", e);
        } finally {
            recorder.release();
        }
        recorder = null;
    }

    // ----------------------------------------- audio player -------------------------------------

    protected boolean audioPlaying;
    /**
     * The animation of the message now playing, kept so stopAudioPlayback can reset it.
     */
    protected AnimationDrawable playingDrawable;
    /**
     * Path of the file last started; an empty string means nothing is treated as playing.
     */
    String playingUrl = "";
    protected AudioManager audioManager;

    /**
     * The url in the audio content is resolved under the app storage dir. When the file is not
     * there yet, the row's progress bar is shown; the presenter loads the file and then calls
     * onLoadAudioMessageFileSuccess.
     */
    public void playAudioMessage(SiteU2Message message, AnimationDrawable playDrawable) {
        String url = ProtoJsonUtils.fromAudioJson(message.getContent()).getUrl();
        File audioFile = new File(AppStorage.getStorageDir(), url);
        // Playback is refused for urls that resolve outside the storage dir.
        if (!isInsideStorageDir(audioFile)) {
            return;
        }
        if (!audioFile.exists()) {
            ProgressBar progressBar = messageAdapter.getProgressBar(message.getMsgId());
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        presenter.loadAudioMessageFile(audioFile, url, message.getMsgId(), playDrawable);
    }

    private boolean isInsideStorageDir(File file) {
        try {
            String basePath = AppStorage.getStorageDir().getCanonicalPath();
            // Both paths are canonical, so ".." parts are resolved first. The base gets a trailing
            // separator, so a sibling folder sharing the prefix, such as storage2 beside storage,
            // does not match.
            return file.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void hideMessageProgress(String msgId) {
        ProgressBar progressBar = messageAdapter.getProgressBar(msgId);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The mode is set before stopPlaying, which resets it to normal, so a tap that only stops
     * playback ends in normal mode.
     */
    protected void playAudio(String filepath, AnimationDrawable drawable) {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // Any playing audio is stopped first. If the requested file is the one that was playing,
        // that stop is the whole action, so a second tap on a playing message stops it.
        if (audioPlaying) {
            stopPlaying();
        }
        if (playingUrl.equals(filepath)) {
            playingUrl = "";
            return;
        }
        playingUrl = filepath;
        audioPlaying = true;
        playingDrawable = drawable;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filepath);
            // Plays on the voice-call stream, matching the communication mode set above.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (drawable != null) {
                drawable.start();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion, playingUrl is cleared so that tapping the same message again
                    // replays it.
                    audioPlaying = false;
                    playingUrl = "";
                    stopAudioPlayback();
                }
            });
        } catch (IOException e) {
            DuckLog.error(e, "prepare() failed");
            stopAudioPlayback();
        }
    }

    /**
     * Hides the play-status bar and resets the running animation to its first frame.
     */
    public void stopAudioPlayback() {
        onAudioStatusClose();
        if (playingDrawable == null) {
            return;
        }
        playingDrawable.selectDrawable(0);
        playingDrawable.stop();
        playingDrawable = null;
    }

    /**
     * Releasing the player also clears audioPlaying and the animation, and returns the audio mode
     * to normal.
     */
    private void stopPlaying() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            AppLogger.logError("stopPlaying", e);
        }
        mediaPlayer = null;
        audioPlaying = false;
        stopAudioPlayback();
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Codes 1 to 3 are the values from DuckChatApp.getAudioRoute and the popup choices; any other
     * code leaves the audio settings unchanged.
     */
    public void setAudioRoute(int type) {
        switch (type) {
            // speaker
            case 1:
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                break;
            // headset
            case 2:
                audioManager.setSpeakerphoneOn(false);
                break;
            // earpiece
            case 3:
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                break;
        }
    }

    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A state of 0 in the headset-plug broadcast means unplugged, so output returns to
                // the speaker; any other state selects the headset.
                if (intent.getIntExtra("state", 0) == 0) {
                    DuckChatApp.getInstance().switchToSpeaker();
                } else {
                    DuckChatApp.getInstance().switchToHeadset();
                }
                setAudioRoute(DuckChatApp.getInstance().getAudioRoute());
            }
        }
    };

    private void registerHeadsetReceiver() {
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    private void unregisterHeadsetReceiver() {
        // Guarded because unregistering a receiver that is not registered throws.
        try {
            unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            AppLogger.logError("unregisterHeadsetReceiver", e);
        }
    }

    public void onAudioStatusClose() {
        duckMessageTvAudioStatus.setVisibility(View.GONE);
        duckMessageIvAudioStatus.setVisibility(View.GONE);
        duckMessageLlAudioStatus.setVisibility(View.GONE);
        duckMessageIvAudioStatusClose.setVisibility(View.GONE);
    }

    /**
     * Shown only for the explicit earpiece and speaker choices from the popup; stopAudioPlayback
     * hides it again when playback stops.
     */
    private void showPlayStatus(int text, int icon) {
        duckMessageTvAudioStatus.setVisibility(View.VISIBLE);
        duckMessageIvAudioStatus.setVisibility(View.VISIBLE);
        duckMessageLlAudioStatus.setVisibility(View.VISIBLE);
        duckMessageIvAudioStatusClose.setVisibility(View.VISIBLE);
        duckMessageTvAudioStatus.setText(text);
        duckMessageIvAudioStatus.setImageResource(icon);
    }
}
