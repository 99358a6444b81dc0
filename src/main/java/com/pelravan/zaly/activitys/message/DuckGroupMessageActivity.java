/*
 * Runs one group chat screen: the presenter loads the group and its stored messages, which are
 * shown newest at the bottom of a reversed list, and the screen sends text, image and audio
 * messages. Each outgoing message is written to the local database, added to the list, tracked in
 * messageMap and given a six-second timeout. Text goes to ImConnector at once; images and audio go
 * only after the presenter's upload succeeds. EventBus events, server status checks and the
 * timeout decide whether a tracked message ends up failed or rejected. The screen also hosts
 * plugin web views, emoji and plus panels, voice recording of up to 60 seconds, and audio playback
 * on speaker or earpiece.
 */
package com.pelravan.zaly.activitys.message;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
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
import android.support.annotation.NonNull;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckApplyFriendActivity;
import com.pelravan.zaly.activitys.DuckFileActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.group.DuckGroupProfileActivity;
import com.pelravan.zaly.adapter.DuckMessagePlusAdapter;
import com.pelravan.zaly.adapter.EmojiPagerAdapter;
import com.pelravan.zaly.adapter.GroupMessageAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.WebLinkOpener;
import com.pelravan.zaly.basic.dialog.DialogUtil;
import com.pelravan.zaly.basic.dialog.adapter.DuckListDialogAdapter;
import com.pelravan.zaly.basic.mvp.DuckGroupMessagePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupMessageContract;
import com.pelravan.zaly.bean.DialogItemBean;
import com.pelravan.zaly.bean.DuckArray;
import com.pelravan.zaly.bean.DuckJSResponse;
import com.pelravan.zaly.bean.DuckMessage;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.bean.PlusBean;
import com.pelravan.zaly.bean.event.MessageEvent;
import com.pelravan.zaly.bean.type.MessagePopTip;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.db.type.SiteConfig;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.image.WatermarkDrawable;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.network.im.ImConnector;
import com.pelravan.zaly.util.AppLogger;
import com.pelravan.zaly.util.AppStorage;
import com.pelravan.zaly.util.NetworkState;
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
import com.googlecode.protobuf.format.JsonFormat;
import com.bralavex.proto.core.MessageOuterClass.AudioMessage;
import com.bralavex.proto.core.MessageOuterClass.ImageMessage;
import com.bralavex.proto.core.MessageOuterClass.MessageType;
import com.bralavex.proto.core.MessageOuterClass.RecallMessage;
import com.bralavex.proto.core.MessageOuterClass.StatusMessage;
import com.bralavex.proto.core.MessageOuterClass.TextMessage;
import com.bralavex.proto.site.ApiGroupRemoveMember;
import com.bralavex.proto.site.ApiGroupSetSpeaker;
import com.bralavex.proto.site.ApiGroupUpdate;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.bralavex.proto.core.Net.FileType.FileAudio;
import static com.bralavex.proto.core.Net.FileType.FileImage;

/**
 * Acts as the presenter's view, the text watcher for the input box, the listener for the
 * long-press tip popup and the JavaScript bridge for plugin web views, so callbacks from all four
 * arrive on this one object.
 */
public class DuckGroupMessageActivity extends BaseMvpActivity<DuckGroupMessageContract.View, DuckGroupMessagePresenter> implements
        TextWatcher, DuckGroupMessageContract.View, MessageTipPopupWindow.MessageTipListener, DuckWebJSBridge {

    /**
     * Read from the intent in loadIntentData before any other setup. Nearly every database call
     * and IM send below uses its row id, extra config or IM address.
     */
    private Site site;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_toolbar_menu_logo)
    ImageView ivToolbarMenuLogo;
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.duck_rv_group_message)
    RecyclerView duckRvMessage;

    // for audio recoder
    protected String audioFilePath;
    /**
     * Set only after recorder.start() succeeds, so finishRecording measures the length from the
     * real start of recording.
     */
    protected long recordStartTime;
    @BindView(R.id.duck_message_iv_recorder)
    ImageView duckGroupMessageIvRecorder;
    @BindView(R.id.duck_message_ll_recorder_time)
    LinearLayout duckGroupMessageLlRecorderTime;
    @BindView(R.id.duck_message_tv_recorder_remain_time)
    TextView duckGroupMessageTvRecorderRemainTime;

    @BindView(R.id.et_message_bottom_input)
    EmojiAppCompatEditText etMessageBottomInput;
    @BindView(R.id.btn_message_bottom_send)
    Button btnMessageBottomSend;
    @BindView(R.id.iv_message_bottom_plus)
    ImageView ivMessageBottomPlus;
    @BindView(R.id.iv_message_bottom_emoji)
    ImageView ivMessageBottomEmoji;
    @BindView(R.id.iv_message_bottom_voice_switch)
    ImageView ivMessageBottomVoiceSwitch;
    @BindView(R.id.btn_message_bottom_voice_recording)
    Button btnMessageBottomVoiceRecording;

    @BindView(R.id.duck_message_ll_audio_notice)
    LinearLayout duckGroupMessageLlAudioNotice;
    @BindView(R.id.duck_message_tv_audio_notice)
    TextView duckGroupMessageTvAudioNotice;

    @BindView(R.id.duck_message_rv_plus_view)
    RecyclerView duckMessageRvPlusView;
    @BindView(R.id.duck_message_vp_emoji_view)
    ViewPager duckMessageVpEmojiView;

    @BindView(R.id.duck_message_iv_audio_status)
    ImageView duckMessageIvAudioStatus;
    @BindView(R.id.duck_message_iv_audio_status_close)
    ImageView duckMessageIvAudioStatusClose;
    @BindView(R.id.duck_message_ll_audio_status)
    LinearLayout duckMessageLlAudioStatus;
    @BindView(R.id.duck_message_tv_audio_status)
    TextView duckMessageTvAudioStatus;

    @BindView(R.id.duck_group_message_rl_plugin_chatbox)
    RelativeLayout duckGroupMessageRlPluginChatbox;
    @BindView(R.id.duck_group_message_content)
    KPSwitchRootLinearLayout duckGroupMessageContent;
    @BindView(R.id.duck_group_message_web_content)
    RelativeLayout duckGroupMessageWebContent;
    /**
     * Recreated for each plugin that openPlugin loads inline; onActivityResult passes file chooser
     * results to its upload callbacks.
     */
    DuckWebChromeClient webChromeClient;
    /**
     * The one inline plugin web view, or null when none is open. closeWebView sets it to null
     * before the view itself is torn down.
     */
    HomeWebView pluginWebView;

    /**
     * The code treats position 0 as the newest message: prependMessage adds sent and received
     * items there, appendMessages adds older pages at the end, and scrollToLatestMessage scrolls
     * to 0.
     */
    GroupMessageAdapter messageAdapter;
    DuckMessagePlusAdapter plusAdapter;
    /**
     * Image waiting to be sent. It is set to the camera target before capture or to the picked
     * file in onActivityResult, and the last block of onActivityResult compresses and sends it.
     */
    File tempImageFile;

    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;

    /**
     * Updated on every scroll step and read when scrolling stops, to tell whether the user was
     * moving toward older messages when the list came to rest.
     */
    private boolean isScrollingUp = false;

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLoginSuccess(DuckJSResponse response) {

    }

    // ----------------------- start sendTextMessage msg ------------------------------------
    Map<String, GroupMessageBean> messageMap = new HashMap<>();
    /**
     * Receives each message's timeout. When it fires, the whole group's message status is first
     * re-checked with the server, and then the message it carries is marked failed.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //check server data
            presenter.checkMessageStatus(groupId);

            // The message id travels in obj. markMessageFailed ignores ids no longer in
            // messageMap, so a message already rejected and removed is not changed back to failed.
            String msgId = (String) msg.obj;
            markMessageFailed(msgId);
            return true;
        }
    });

    // stress test: once posted, sends a text message every 100 ms
    Handler testSendHandler = new Handler();
    /**
     * Builds and sends one text message the same way onSendClick does, with the thread id and
     * current time in the body.
     */
    Runnable testSendTask = new Runnable() {
        @Override
        public void run() {
            TextMessage msg = TextMessage.newBuilder()
                    .setBody("this thread id is :" + android.os.Process.myTid() + "  and message time is"
                            + System.currentTimeMillis())
                    .build();
            // The thread id is appended to a fresh group session id, so ids made here have a
            // different form from the ones onSendClick makes.
            String messageId = SessionIdUtils.createGroupSessionId(site.getExtraConfig()) + android.os.Process.myTid();
            SiteGroupMessage siteGroupMessage = SiteGroupMessage.createUnsent(site, groupId, messageId, MessageType.MessageText_VALUE);
            siteGroupMessage.setContent(new JsonFormat().printToString(msg));
            try {
                SiteGroupMessageManager.insertMessage(siteGroupMessage);
                // Uses siteGroup's id rather than the groupId field, so it needs siteGroup to have
                // been found in the database.
                presenter.addRoomIfNeed(siteGroup.getGroupId(), siteGroupMessage.getMsgId());

                GroupMessageBean messageWrapper = new GroupMessageBean();
                messageWrapper.setMessage(siteGroupMessage);
                messageAdapter.prependMessage(messageWrapper);
                messageMap.put(messageId, messageWrapper);
                scheduleMessageTimeout(messageWrapper);
                scrollToLatestMessage();
                ImConnector.sendU2TextMessage(new SiteInfo(site.getServerAddressForIM2(), site.getRowId().longValue()),
                        messageId,
                        site.getExtraConfig(),
                        groupId,
                        msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the task posts itself again after every run, whether
            // or not the send threw.
            testSendHandler.postDelayed(this, 100);
        }
    };

    /**
     * Queues a delayed Message for messageHandler; unless something removes it first, the message
     * is marked failed six seconds later.
     */
    private void scheduleMessageTimeout(GroupMessageBean groupMessageBean) {
        Message msg = new Message();
        msg.obj = groupMessageBean.getMessage().getMsgId();
        // The row id is used as what so that markMessageRejected can cancel exactly this message's
        // timeout with removeMessages(what). In every caller the message was inserted into the
        // database before this point.
        msg.what = groupMessageBean.getMessage().getRowId().intValue();
        messageHandler.sendMessageDelayed(msg, 6000L);
    }

    /**
     * Runs on the main thread, so the list and database updates here happen on the UI thread. The
     * event type picks one of three branches, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Bundle data;
        switch (event.getType()) {
            case 101:
                data = event.getData();
                SiteGroupMessage groupMessageBean = data.getParcelable("key_group_msg");
                // Messages for other groups are dropped here, so this screen only ever shows its
                // own group's traffic.
                if (!groupMessageBean.getGroupId().equals(groupId)) {
                    return ;
                }
                GroupMessageBean groupMessageItem = new GroupMessageBean();
                groupMessageItem.setMessage(groupMessageBean);

                messageAdapter.prependMessage(groupMessageItem);
                scrollToLatestMessage();
                // The new message is visible on screen, so the room's unread count is cleared at
                // once instead of when the user leaves.
                SiteRoomManager.clearUnread(site.getRowId().longValue(), groupMessageBean.getGroupId());
                break;
            case 100:
                data = event.getData();
                String msgId = data.getString("key_msg_id");
                // Only messages sent from this screen, which are the ones tracked in messageMap,
                // are updated; an empty or unknown id is ignored.
                if (StringUtils.isNotEmpty(msgId) && messageMap.containsKey(msgId)) {
                    SiteGroupMessage message = SiteGroupMessageManager.findMessage(msgId, site.getRowId().longValue());
                    // Reads the stored status back from the database. A value of 4, which
                    // markMessageRejected also writes, leads to rejection; any other value marks
                    // the message failed with 3.
                    if (message.getMsgStatus() == 4) {
                        markMessageRejected(msgId);
                    } else {
                        markMessageFailed(msgId);
                    }
                }
                break;
            case 302:
                data = event.getData();
                String msg = data.getString("key_msg_id");
                // Redraws a single row by message id without changing the message or messageMap.
                messageAdapter.reloadMessage(msg);
                break;
        }
    }

    /**
     * Sets status 3 on the tracked object, redraws its row and saves it. The entry stays in
     * messageMap, so a later event or a resend can still reach the same object.
     */
    protected void markMessageFailed(String msgId) {
        GroupMessageBean itemWrapper = messageMap.get(msgId);
        if (itemWrapper == null) {
            return;
        }
        itemWrapper.getMessage().setMsgStatus(3);
        messageAdapter.updateMessage(itemWrapper);
        SiteGroupMessageManager.updateMessage(itemWrapper.getMessage());
    }

    /**
     * Removes the message from messageMap, so later timeouts or events about the same id do
     * nothing, and then stores status 4.
     */
    protected void markMessageRejected(String msgId){
        GroupMessageBean mesWrapper = messageMap.remove(msgId);
        if (mesWrapper == null) {
            return;
        }

        // Without this, the queued timeout would still fire and trigger a server status check for
        // a message that is already settled.
        messageHandler.removeMessages(mesWrapper.getMessage().getRowId().intValue());

        mesWrapper.getMessage().setMsgStatus(4);
        messageAdapter.updateMessage(mesWrapper);
        SiteGroupMessageManager.updateMessage(mesWrapper.getMessage());
    }

    // ---------------------------------------- end sendTextMessage msg ---------------------------------------------------

    private SiteGroup siteGroup;
    /**
     * Set once from the intent; events, room updates and every send use it to tell this group
     * apart.
     */
    private String groupId;

    /**
     * The order of steps matters: views are bound before they are used, the intent data gives site
     * and groupId before the adapter and presenter need them, and loading starts only after the
     * list exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.duck_activity_group_message);

        ButterKnife.bind(this);
        // Registered before the first load, so messages that arrive while the page is loading
        // still reach onMessageEvent.
        EventBus.getDefault().register(this);
        loadIntentData();
        setupMessageList();

        stopRecording();
        // The recording notice overlay starts hidden; onRecordButtonTouch shows it on press and
        // finishRecording hides it.
        duckGroupMessageLlAudioNotice.setVisibility(View.GONE);
        // The first page passes -1 instead of a row id and asks for 40 messages. Later pages pass
        // the row id of the oldest loaded message.
        presenter.loadMessage(groupId, -1L, 40);

        //check server data
        presenter.checkMessageStatus(groupId);

        // show  water mark
        if (site.isConfigEnabled(SiteConfig.openWaterMark)) {
            // The watermark is drawn only when a local user record exists for this site; otherwise
            // nothing is added.
            SiteUser siteUser = SiteUserRepository.findUser(site.getRowId().longValue(), site.getExtraConfig());
            if (siteUser != null) {
                String userId = siteUser.getUserId();
                // Both ids are cut to at most 10 characters. For example, the user id
                // "abcdefghijkl" becomes "abcdefghij", while "abc" stays as it is.
                userId = userId.length() > 10 ? userId.substring(0, 10) : userId;
                String groupId = this.groupId;
                groupId = groupId.length() > 10 ? groupId.substring(0, 10) : groupId;

                List<String> messages = Arrays.asList(
                        userId,
                        groupId,
                        String.valueOf(System.currentTimeMillis() / 1000)
                );
                WatermarkDrawable watermarkDrawable = new WatermarkDrawable(messages, -45, 13);
                View backgroundView = new View(this);
                backgroundView.setBackground(watermarkDrawable);
                // Inserted at child index 1, so it sits above the container's first child and
                // below any child added after it.
                duckGroupMessageWebContent.addView(backgroundView, 1);
            }
        }
    }

    /**
     * Re-reads the group on every resume and after the profile loads. If the group is not stored
     * yet it returns before touching the toolbar or the panels.
     */
    private void refreshGroupInfo() {
        siteGroup = SiteGroupManager.findByGroupId(groupId);
        if (siteGroup == null) {
            return;
        }
        ImageLoader.loadGroupAvatar(this, ivToolbarMenuLogo, siteGroup.getAvatar2(), site);

        // The title and avatar are refreshed on every call, so a rename made in the profile screen
        // shows up after returning here.
        setupToolbar();
        // the panels, the headset receiver and the audio manager are set up once
        if (audioManager != null) {
            return;
        }
        setupPluginPanel();
        setupEmojiPanel();
        setupKeyboardPanel();
        registerHeadsetReceiver();
        // This is assigned last, so a non-null audioManager is the sign that the one-time setup
        // above has already run.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Fills the emoji pager. Tapping an emoji appends it at the end of the input box, and the
     * delete item works like a backspace.
     */
    private void setupEmojiPanel() {
        List<String> emojiFaces = DuckArray.getEmojo(this);
        EmojiPagerAdapter emojiAdapter = new EmojiPagerAdapter(emojiFaces, this);
        duckMessageVpEmojiView.setAdapter(emojiAdapter);
        emojiAdapter.setEmojiClickListener(new EmojiPagerAdapter.EmojiClickListener() {
            @Override
            public void onEmojiClick(String emojiface) {
                etMessageBottomInput.append(emojiface);
            }

            @Override
            public void onDeleteClick() {
                // Sends a DEL key-down through the edit text, so deletion takes the same path as
                // the soft keyboard's backspace.
                etMessageBottomInput.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DEL));
            }
        });

    }

    /**
     * Gives the input box focus, connects it to the text watcher, and links the keyboard with the
     * emoji and plus panels so that only one of them is shown at a time.
     */
    private void setupKeyboardPanel() {
        etMessageBottomInput.setFocusable(true);
        etMessageBottomInput.setFocusableInTouchMode(true);
        etMessageBottomInput.requestFocus();

        etMessageBottomInput.addTextChangedListener(this);

        // Attaching makes panelRoot follow the keyboard's height. The listener only writes a log
        // line.
        KeyboardUtil.attach(this, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {

                Log.d("activityLife", String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }
        });

        // Each trigger icon toggles its own panel against the keyboard: the emoji icon shows the
        // emoji pager and the plus icon shows the plus grid.
        KPSwitchConflictUtil.attach(panelRoot, etMessageBottomInput, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(final boolean switchToPanel) {
                // Clearing focus lets the keyboard go away while the panel opens.
                if (switchToPanel) {
                    etMessageBottomInput.clearFocus();
                } else {
                    // In voice mode the input box is hidden, so switching back to the keyboard
                    // first hides the panels and any plugin view.
                    if (etMessageBottomInput.getVisibility() == View.GONE) {
                        hideInputPanel();
                    }
                    etMessageBottomInput.requestFocus();
                }
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(duckMessageVpEmojiView, ivMessageBottomEmoji),
                new KPSwitchConflictUtil.SubPanelAndTrigger(duckMessageRvPlusView, ivMessageBottomPlus));

    }

    /**
     * presenter.init must come before any other presenter call. loadGroupProfile finishes later in
     * onLoadGroupProfileSuccess, which runs refreshGroupInfo again.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        site = intent.getParcelableExtra("key_site");
        presenter.init(site);
        groupId = intent.getStringExtra("key_group_id");
        siteGroup = SiteGroupManager.findByGroupId(groupId);

        // Starts the IM connection for this site without blocking, so sends made right after
        // opening may happen before the connection is up.
        ImConnector.connectSiteAsync(site);
        presenter.loadGroupProfile(groupId);
    }

    /**
     * Builds the four-column plus grid. Positions 0 and 1 are handled here as image picking and
     * camera; every other position opens the plugin the adapter holds at that position.
     */
    private void setupPluginPanel() {
        duckMessageRvPlusView.setLayoutManager(new GridLayoutManager(this, 4));
        plusAdapter = new DuckMessagePlusAdapter(this);
        plusAdapter.setSite(site);
        duckMessageRvPlusView.setAdapter(plusAdapter);
        plusAdapter.setOnItemClickListener(new DuckMessagePlusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    EnumSet<MimeType> mimeTypes = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP);
                    // Request code 7855 is the one onActivityResult checks for when sending a
                    // picked image.
                    PermissionRequester.requestMatisse(DuckGroupMessageActivity.this, mimeTypes, 7855);
                } else if (position == 1) {
                    // The capture target is chosen before the camera opens. Its result reaches the
                    // last block of onActivityResult, which sends this file.
                    tempImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/duckchat/" + System.currentTimeMillis() + ".jpg");
                    PermissionRequester.requestCameraCapture(DuckGroupMessageActivity.this, tempImageFile);
                } else {
                    openPlugin(plusAdapter.getPlugin(position));
                }
            }
        });
        // Loads the site's stored plugins for this panel and wraps each one in a PlusBean for the
        // adapter.
        List<SitePlugin> allPlugins = SitePluginManager.listPlugins(site.getRowId().longValue(), 5);
        List<PlusBean> duckPlugins = new ArrayList<>();
        for (SitePlugin p: allPlugins) {
            PlusBean pl = new PlusBean();
            pl.setPlugin(p);
            duckPlugins.add(pl);
        }
        plusAdapter.setPlusItems(duckPlugins);
    }

    /**
     * Sets up a reversed list with infinite scroll toward older messages, and wires each row
     * action to menus, playback, plugins and files.
     */
    private void setupMessageList() {
        final LinearLayoutManager layoutManager = new MessageLayoutManager(this);
        // With reverse layout, position 0 is drawn at the bottom, so the newest message sits just
        // above the input bar.
        layoutManager.setReverseLayout(true);
        duckRvMessage.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) duckRvMessage.getItemAnimator()).setSupportsChangeAnimations(false);

        messageAdapter = new GroupMessageAdapter(this, site);
        duckRvMessage.setHasFixedSize(false);
        messageAdapter.setHasStableIds(false);
        duckRvMessage.setAdapter(messageAdapter);

        // Touching the list hides the keyboard, panels and plugin view. It returns false so the
        // list still scrolls.
        duckRvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputPanel();
                return false;
            }
        });
        duckRvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the most recent step counts; a final step with positive dy clears the flag
                // even after a long upward scroll.
                isScrollingUp = dy < 0;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The last adapter position is the oldest loaded message, drawn at the top in
                    // reverse layout. Reaching it while moving up loads 40 older messages.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        if (isScrollingUp) {
                            // The oldest loaded message's row id is the point older messages are
                            // loaded from; onLoadMessageSuccess appends them.
                            Long firstId = messageAdapter.getLastMessage().getMessage().getRowId();
                            presenter.loadMessage(groupId, firstId, 40);
                        }
                    }
                }
            }
        });
        messageAdapter.setOnItemActionListener(new GroupMessageAdapter.OnItemActionListener() {
            @Override
            public void onItemTagClick(View v, int position) {
                hideInputPanel();
            }

            @Override
            public void onItemLongPress(View view, GroupMessageBean groupMessageBean, int x, int y) {
                // Wraps the pressed row for the popup, which reports the chosen action back
                // through onTipSelected.
                DuckMessage duckMessage = new DuckMessage(groupMessageBean, 0);
                MessageTipPopupWindow messageTipPopupWindow = new MessageTipPopupWindow(getContext(), duckMessage, site);
                messageTipPopupWindow.toggleAt(view, x, y);
                messageTipPopupWindow.setListener(DuckGroupMessageActivity.this);
            }

            @Override
            public void onAvatarClick(View v, int position, final GroupMessageBean itemWrapper) {
                // The menu is built from the site, the sender and the current siteGroup, so it
                // reflects the group data held at the moment of the tap.
                DialogUtil.showListDialog(DuckGroupMessageActivity.this,
                        DuckArray.getGroupChatAvatarMenuArrays(getContext(), site, itemWrapper.getMessage().getFromUserId(), siteGroup),
                        new DuckListDialogAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, DialogItemBean item) {
                                Intent intent = new Intent();
                                // Item types map to actions: 1 opens a friend request, 3 a
                                // one-to-one chat, 4 and 8 ask before setting or cancelling admin,
                                // 5 and 6 add or remove a speaker, and 7 removes the member
                                // without asking. Other types do nothing.
                                switch (item.getType()) {
                                    case 1:
                                        intent.setClass(getContext(), DuckApplyFriendActivity.class);
                                        intent.putExtra("key_user_id", itemWrapper.getMessage().getFromUserId());
                                        intent.putExtra("key_site", site);
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        intent.setClass(getContext(), DuckU2MessageActivity.class);
                                        intent.putExtra("key_site", site);
                                        intent.putExtra("key_user_id", itemWrapper.getMessage().getFromUserId());
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        // set admin
                                        showConfirmDialog(getString(R.string.duck_dialog_set_admin_notice),
                                                getString(R.string.duck_dialog_ensure),
                                                getString(R.string.duck_dialog_cancel),
                                                new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        if (which == DialogAction.POSITIVE) {
                                                            presenter.setGroupAdmins(groupId, Arrays.asList(itemWrapper.getMessage().getFromUserId()));
                                                        }
                                                    }
                                                });
                                        break;
                                    case 5:
                                        // set speak
                                        presenter.setGroupSpeak(groupId,
                                                itemWrapper.getMessage().getFromUserId(),
                                                ApiGroupSetSpeaker.SetSpeakerType.AddSpeaker);
                                        break;
                                    case 6:
                                        // remove speak
                                        presenter.setGroupSpeak(groupId,
                                                itemWrapper.getMessage().getFromUserId(),
                                                ApiGroupSetSpeaker.SetSpeakerType.RemoveSpeaker);
                                        break;
                                    case 7:
                                        // remove member
                                        presenter.removeGroupMembers(groupId, Arrays.asList(itemWrapper.getMessage().getFromUserId()));
                                        break;
                                    case 8:
                                        // cancel admin
                                        showConfirmDialog(getString(R.string.duck_dialog_cancel_admin_notice),
                                                getString(R.string.duck_dialog_ensure),
                                                getString(R.string.duck_dialog_cancel),
                                                new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        if (which == DialogAction.POSITIVE) {
                                                            presenter.cancelGroupAdmins(groupId, Arrays.asList(itemWrapper.getMessage().getFromUserId()));
                                                        }
                                                    }
                                                });
                                        break;
                                }
                            }
                        });
            }

            @Override
            public void onAudioClick(View v, SiteGroupMessage siteGroupMessage, AnimationDrawable playDrawable) {
                playAudioMessage(siteGroupMessage, playDrawable);

            }

            @Override
            public void onPluginClick(View v, SitePlugin plugin) {
                // The web page receives the session id of the stored plugin with the same id, or
                // an empty one when none is stored.
                SitePlugin oldPlugin = SitePluginManager.findPlugin(site.getRowId().longValue(), plugin.getPluginId());
                if (oldPlugin != null) {
                    plugin.setUserSessionId(oldPlugin.getUserSessionId());
                } else {
                    plugin.setUserSessionId("");
                }
                Intent intent = new Intent(DuckGroupMessageActivity.this, DuckWebActivity.class);
                intent.putExtra("key_plugin", plugin);
                intent.putExtra("key_web_load_type", 1);
                intent.putExtra("key_site", site);
                // Passes the group page URL, so the plugin page opens in the context of this
                // group.
                intent.putExtra("key_web_page_url", buildGroupPageUrl());
                startActivity(intent);
            }

            @Override
            public void onFileClick(View v, GroupMessageBean groupMessageBean) {
                Intent intent = new Intent(DuckGroupMessageActivity.this, DuckFileActivity.class);
                intent.putExtra("key_site", site);
                intent.putExtra("key_room_type", 0);
                intent.putExtra("key_file_content", groupMessageBean.getMessage());
                startActivity(intent);
            }
        });

    }

    /**
     * The toolbar's own title is emptied because the group name goes into the separate title view.
     * The back arrow is enabled even when the group is not found.
     */
    private void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (siteGroup == null) {
            return;
        }
        tvDuckToolbarTitle.setText(siteGroup.getName3());
    }

    /**
     * Request codes lead to three branches: the web file chooser, the picked image for sending,
     * and the picked image for the plugin page. Any other code with RESULT_OK, such as the camera
     * result, reaches the final send block.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // file chooser result for the plugin web view
        if ((requestCode == 1230)) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // The single chosen Uri is wrapped in an array, because the Lollipop-style
                    // callback takes an array.
                    Uri[] datas = new Uri[]{data.getData()};
                    if (webChromeClient != null) {
                        webChromeClient.getUploadMessageLollipop().onReceiveValue(datas);
                    }
                } else {
                    Uri datas = data.getData();
                    if (webChromeClient != null) {
                        webChromeClient.getUploadMessage().onReceiveValue(datas);
                    }
                }
            }
            // On cancel, each pending callback gets null and is then cleared; a WebView file
            // chooser does not open again until its callback has been answered.
            if (resultCode == RESULT_CANCELED) {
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
            List<String> mSelectedImagePaths = Matisse.obtainPathResult(data);
            tempImageFile = new File(mSelectedImagePaths.get(0));
        } else if (requestCode == 7856 && resultCode == RESULT_OK) {
            // plugin selected image and then compress and upload
            List<String> mSelectedImagePaths = Matisse.obtainPathResult(data);
            tempImageFile = new File(mSelectedImagePaths.get(0));

            // This image goes to the plugin page through its web view and is not sent as a chat
            // message, so the method returns here.
            pluginWebView.compressAndUpload(tempImageFile);
            return;
        }

        // Covers the camera result and any other code: a result that is not OK ends here without
        // sending.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Sends whichever file was last stored in tempImageFile.
        if (tempImageFile != null) {
            sendCompressedImage(tempImageFile);
        }
    }

    /**
     * Compresses the image, stores an unsent image message whose URL is the local compressed file,
     * shows and tracks it, then uploads the file. sendFileToServerSuccess finishes the send.
     */
    private void sendCompressedImage(File sourceImage) {
        // Scales to at most 750 by 1336 as JPEG at quality 100, and writes the file as "compress-"
        // plus the source name into the public Pictures folder.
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
        String msgId = SessionIdUtils.createGroupSessionId(site.getExtraConfig());
        SiteGroupMessage message = SiteGroupMessage.createUnsent(site, groupId, msgId, MessageType.MessageImage_VALUE);
        // Status starts at 0 while the upload runs; sendFileToServerSuccess raises it to 1 before
        // the IM send.
        message.setMsgStatus(0);

        // Width and height come from the compressed file, so they match the image that is
        // uploaded.
        Bitmap sourceBitmap = ImageUtils.getBitmap(compressedImage);
        ImageMessage imageMessage = ImageMessage.newBuilder()
                .setUrl(compressedImage.getPath())
                .setWidth(sourceBitmap.getWidth())
                .setHeight(sourceBitmap.getHeight())
                .build();
        JsonFormat jsonFormat = new JsonFormat();
        // The content keeps the local path as its URL until the upload succeeds. ReSend checks
        // whether this path still exists to decide whether to upload again.
        message.setContent(jsonFormat.printToString(imageMessage));
        SiteGroupMessageManager.insertMessage(message);

        GroupMessageBean messageWrapper = new GroupMessageBean();
        messageWrapper.setMessage(message);

        messageAdapter.prependMessage(messageWrapper);
        messageMap.put(msgId, messageWrapper);
        scheduleMessageTimeout(messageWrapper);
        scrollToLatestMessage();
        // The upload result arrives in sendFileToServerSuccess or sendFileToServerFailed with this
        // same message object.
        presenter.sendFileToServer(compressedImage, FileImage, message);
    }

    @Override
    public void sendFileToServerSuccess(final String fileUrl, SiteGroupMessage siteGroupMessage) {
        if (siteGroupMessage.getMsgType() == MessageType.MessageImage_VALUE) {
            ImageMessage.Builder imageMessageBuilder = ProtoJsonUtils.fromImageJson(siteGroupMessage.getContent());
            imageMessageBuilder.setUrl(fileUrl);
            ImageMessage imageMessage = imageMessageBuilder.build();
            siteGroupMessage.setContent(ProtoJsonUtils.toJson(imageMessage));
            siteGroupMessage.setMsgStatus(1);
            SiteGroupMessageManager.updateMessage(siteGroupMessage);
            ImConnector.sendU2ImageMessage(new SiteInfo(site.getServerAddressForIM2(), site.getRowId().longValue()), siteGroupMessage.getMsgId(),
                    site.getExtraConfig(),
                    groupId, imageMessage);
        } else if (siteGroupMessage.getMsgType() == MessageType.MessageAudio_VALUE) {
            AudioMessage.Builder audioMessageBuilder = ProtoJsonUtils.fromAudioJson(siteGroupMessage.getContent());
            audioMessageBuilder.setUrl(fileUrl);
            AudioMessage audioMessage = audioMessageBuilder.build();

            siteGroupMessage.setContent(ProtoJsonUtils.toJson(audioMessage));
            siteGroupMessage.setMsgStatus(1);
            SiteGroupMessageManager.updateMessage(siteGroupMessage);
            // The argument order here differs from the image call: the group id comes second and
            // the message id comes last.
            ImConnector.sendU2AudioMessage(new SiteInfo(site.getServerAddressForIM2(), site.getRowId().longValue()),
                    groupId,
                    site.getExtraConfig(),
                    audioMessage,
                    siteGroupMessage.getMsgId());
        }

    }

    @Override
    public void sendFileToServerFailed(TaskException e, SiteGroupMessage siteGroupMessage) {
        // A failed upload is shown as a failed send; the message stays in messageMap, so ReSend
        // can try again.
        markMessageFailed(siteGroupMessage.getMsgId());
    }

    @Override
    public void onLoadMessageSuccess(List<GroupMessageBean> newMessages) {
        messageAdapter.appendMessages(newMessages);
        this.presenter.addRoomIfNeed(groupId, messageAdapter.getFirstMessage().getMessage().getMsgId());
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSetGroupAdminsSuccess(ApiGroupUpdate.ApiGroupUpdateResponse response) {
        ToastUtils.showShort(getString(R.string.duck_notice_set_admin_success));
    }

    @Override
    public void onSetGroupAdminsFailed(TaskException e) {
        ToastUtils.showShort(getString(R.string.duck_notice_set_admin_error));
    }

    @Override
    public void onCancleGroupAdminsSuccess(ApiGroupUpdate.ApiGroupUpdateResponse response) {
        ToastUtils.showShort(getString(R.string.duck_notice_cancel_admin_success));
    }

    @Override
    public void onCancleGroupAdminsFailed(TaskException e) {
        ToastUtils.showShort(getString(R.string.duck_notice_cancel_admin_error));
    }

    @Override
    public void onRemoveGroupMembersSuccess(ApiGroupRemoveMember.ApiGroupRemoveMemberResponse response) {
        ToastUtils.showShort(getString(R.string.duck_notice_remove_members_success));
    }

    @Override
    public void onRemoveGroupMembersFailed(TaskException e) {
        ToastUtils.showShort(getString(R.string.duck_notice_remove_members_failed));
    }

    @Override
    public void onAddGroupSpeakSuccess(SiteGroup updatedGroup) {
        this.siteGroup = updatedGroup;
    }

    @Override
    public void onAddGroupSpeakFailed(TaskException e) {
        ToastUtils.showShort(getString(R.string.duck_notice_set_speaker_failed));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Swaps the plus icon and the send button. For example, typing "a" shows send, and clearing
     * the box shows plus again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            ivMessageBottomPlus.setVisibility(View.VISIBLE);
            btnMessageBottomSend.setVisibility(View.GONE);
        } else {
            ivMessageBottomPlus.setVisibility(View.GONE);
            btnMessageBottomSend.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_message_bottom_send)
    public void onSendClick() {
        // Input is trimmed, so whitespace only, such as "   ", counts as empty and is not sent.
        String input = etMessageBottomInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showShort("请输入文字");
            return;
        }

        TextMessage msg = TextMessage.newBuilder()
                .setBody(input)
                .build();

        // A new session id for each message; the same id keys messageMap and is sent to IM, so
        // replies and events can find the message.
        String messageId = SessionIdUtils.createGroupSessionId(site.getExtraConfig());
        SiteGroupMessage siteGroupMessage = SiteGroupMessage.createUnsent(site, groupId, messageId, MessageType.MessageText_VALUE);
        JsonFormat jsonFormat = new JsonFormat();
        siteGroupMessage.setContent(jsonFormat.printToString(msg));
        try {
            // The database insert comes first; scheduleMessageTimeout later reads this same
            // object's row id.
            SiteGroupMessageManager.insertMessage(siteGroupMessage);
            this.presenter.addRoomIfNeed(groupId, siteGroupMessage.getMsgId());
            // Clearing the box also runs afterTextChanged, which shows the plus icon again.
            etMessageBottomInput.setText("");

            GroupMessageBean messageWrapper = new GroupMessageBean();
            messageWrapper.setMessage(siteGroupMessage);
            messageAdapter.prependMessage(messageWrapper);
            messageMap.put(messageId, messageWrapper);
            scheduleMessageTimeout(messageWrapper);
            scrollToLatestMessage();
            ImConnector.sendU2TextMessage(new SiteInfo(site.getServerAddressForIM2(), site.getRowId().longValue()),
                    messageId,
                    site.getExtraConfig(),
                    groupId,
                    msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release all cached webview
        destroyCachedWebViews();
        // The receiver is registered only once refreshGroupInfo finds the group. Unregistering one
        // that was never registered throws IllegalArgumentException, and the helper catches it.
        unregisterHeadsetReceiver();
        // A null token removes every queued timeout, so none of them fires after the screen is
        // gone.
        messageHandler.removeCallbacksAndMessages(null);
        stopRecording();
        stopPlaying();
        if (pluginWebView != null) {
            closeWebView();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each web view the adapter has cached for message rows is stopped, emptied and destroyed.
     */
    private void destroyCachedWebViews() {
        Map<String, WebView> webViewMap = messageAdapter.getWebViewMap();
        Set<String> hisotyIds = webViewMap.keySet();
        for (String id : hisotyIds) {
            WebView webView = webViewMap.get(id);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Position 0 is the newest message. The short delay lets the prepend that came just before be
     * laid out before the scroll starts.
     */
    public void scrollToLatestMessage() {
        duckRvMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                duckRvMessage.smoothScrollToPosition(0);
            }
        }, 50);
    }

    @Override
    public void onBackPressed() {
        if (panelRoot.getVisibility() == View.VISIBLE) {
            hideInputPanel();
            return;
        } else if (pluginWebView != null) {
            if (pluginWebView.canGoBack()) {
                pluginWebView.goBack();
            } else {
                if (pluginWebView != null) {
                    closeWebView();
                }
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveConversationState();
            finish();
            return true;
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

    /**
     * Writes the newest message id into the room entry and clears the unread count.
     */
    public void saveConversationState() {
        // Removes only queued timeouts whose what is 0. Timeouts use row ids as what, so other
        // pending timeouts stay queued.
        messageHandler.removeMessages(0);
        // update room's msg
        GroupMessageBean message = messageAdapter.getFirstMessage();
        if (message != null) {
            presenter.addRoomIfNeed(groupId, message.getMessage().getMsgId());
        } else {
            presenter.addRoomIfNeed(groupId, "");
        }
        SiteRoomManager.clearUnread(site.getRowId().longValue(), groupId);
    }

    /**
     * Empties the list only when the given id matches this screen's group; other ids are ignored.
     */
    public void refreshIfCurrentGroup(String groupId) {
        if (this.groupId.equals(groupId)) {
            messageAdapter.clearMessages();
        }
    }

    /**
     * Created on each press in startRecording and set back to null by stopRecording;
     * finishRecording does nothing while it is null.
     */
    protected MediaRecorder recorder = null;
    /**
     * One player at a time: playAudio releases any earlier one, and stopPlaying releases it and
     * sets it to null.
     */
    protected MediaPlayer mediaPlayer = null;
    /**
     * Runs recordTimerTask once a second while recording.
     */
    protected Handler handler = new Handler();
    /**
     * Counts timer ticks, not elapsed time; it is reset to 0 on every press.
     */
    protected int recordSeconds = 0;

    /**
     * Chat link for this group, built from the site, the page name "groupMsg" and the group id.
     * Plugins receive it as their page URL.
     */
    public String buildGroupPageUrl() {
        return WebLinkOpener.chatLink(site, "groupMsg", groupId);
    }

    @Override
    public void onCheckMessageStatus(List<StatusMessage> statusMessages) {
        //update UI
        for( StatusMessage message : statusMessages){
            messageAdapter.reloadMessage(message.getMsgId());
        }
    }

    /**
     * Opens a plugin after closing any open one. Loading type 1 embeds it above the message area,
     * 3 in the chatbox area, and 0 opens a separate activity.
     */
    public void openPlugin(SitePlugin plugin) {
        if (pluginWebView != null) {
            closeWebView();
        }

        // Type 1 goes into the web content container at a fixed 520 pixels high, and the keyboard
        // and panels are hidden so they do not cover it.
        if (plugin.getLoadingType() == 1) {
            pluginWebView = new HomeWebView(getApplicationContext());
            duckGroupMessageWebContent.addView(pluginWebView);

            ViewGroup.LayoutParams lp = pluginWebView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = 520;
            pluginWebView.setLayoutParams(lp);
            if (panelRoot.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            }
        } else if (plugin.getLoadingType() == 3) {
            // Type 3 goes into the chatbox container and takes that container's height.
            pluginWebView = new HomeWebView(getApplicationContext());
            duckGroupMessageRlPluginChatbox.addView(pluginWebView);

            ViewGroup.LayoutParams lp = pluginWebView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = duckGroupMessageRlPluginChatbox.getLayoutParams().height;
            pluginWebView.setLayoutParams(lp);
        } else if (plugin.getLoadingType() == 0) {
            // Type 0 opens a full page in DuckWebActivity and returns before any web view setup.
            Intent intent = new Intent(this, DuckWebActivity.class);
            intent.putExtra("key_plugin", plugin);
            intent.putExtra("key_site", site);
            intent.putExtra("key_web_load_type", 1);
            intent.putExtra("key_web_page_url", buildGroupPageUrl());
            startActivity(intent);
            return;
        }
        // A fresh chrome client is made for each plugin, and onActivityResult hands file chooser
        // results to it.
        webChromeClient = new DuckWebChromeClient(this);
        pluginWebView.setWebChromeClient(webChromeClient);
        pluginWebView.setWebViewClient(new SiteWebViewClient(pluginWebView));

        pluginWebView.setHorizontalScrollBarEnabled(false);
        pluginWebView.setVerticalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the web view is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        WebSettings webSettings = pluginWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // When the network is down, pages load from the cache first and use the network only as a
        // fallback.
        webSettings.setCacheMode(NetworkState.isNetworkAvailable() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The web view is initialised with the site, then this activity is set as its bridge, and
        // only then is the plugin loaded with the group page URL.
        pluginWebView.init(site, this);
        pluginWebView.setmDuckWebJSBridge(this);
        pluginWebView.loadPlugin(plugin, buildGroupPageUrl(), false);
    }

    /**
     * Detaches the plugin web view at once and tears it down on the view's own message queue.
     */
    public void closeWebView() {
        if (pluginWebView == null) {
            return;
        }
        final HomeWebView webView = pluginWebView;
        // The field is cleared before teardown, so back handling, hideInputPanel and a following
        // openPlugin all see the plugin as closed right away.
        pluginWebView = null;
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The view is removed from both containers because types 1 and 3 use different
                // parents; removing a view from a parent that does not hold it does nothing.
                duckGroupMessageRlPluginChatbox.removeView(webView);
                duckGroupMessageWebContent.removeView(webView);
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            }
        });
    }

    @Override
    public void close() {
        closeWebView();
    }

    @Override
    public void openPage(DuckJSResponse duckJSResponse) {
        Intent intent = new Intent(this, DuckWebActivity.class);
        intent.putExtra("key_html_url", duckJSResponse.getUrl());
        intent.putExtra("key_site", site);
        startActivity(intent);
    }

    /**
     * Hides the keyboard and both panels, and also closes any plugin view, so touching the list or
     * a row tag closes the plugin too.
     */
    private void hideInputPanel(){
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        if (pluginWebView != null) {
            closeWebView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshGroupInfo();
    }

    /**
     * Switching to voice mode needs the record audio permission; if it is refused, the screen
     * stays in text mode. Switching back needs no check.
     */
    private void toggleVoiceInput() {
        if (etMessageBottomInput.getVisibility() == View.VISIBLE) {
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


    // -------------------------- start audio recorder -------------------

    @OnClick(R.id.iv_message_bottom_voice_switch)
    public void onInputTypeClicked() {
        toggleVoiceInput();
    }

    /**
     * Set while the finger is more than 100 pixels above or below where the press started;
     * finishRecording then throws the recording away.
     */
    boolean cancelRecording = false;
    /**
     * The y position of the press, used to measure how far the finger has moved.
     */
    float touchStartY;

    @OnTouch(R.id.btn_message_bottom_voice_recording)
    public boolean onRecordButtonTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelRecording = false;
            touchStartY = event.getY();
            // A new file name for each press, placed in the app storage folder.
            audioFilePath = AppStorage.getStorageDir() + "/" + TimeFormatter.randomName(12);
            v.setPressed(true);
            btnMessageBottomVoiceRecording.setText(getString(R.string.duck_activity_message_btn_loosen_finish));
            startRecording();

            recordSeconds = 0;
            // Posted with no delay, so the first tick runs right away and sets recordSeconds to 1.
            handler.postDelayed(recordTimerTask, 0);
            duckGroupMessageLlAudioNotice.setVisibility(View.VISIBLE);
            duckGroupMessageTvAudioNotice.setText(getString(R.string.duck_activity_message_record_notice));
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Distance is checked in both directions. For example, a press at y=400 moved to y=290
            // is 110 pixels away and cancels; moving back to y=350 keeps the recording again.
            if (Math.abs(event.getY() - touchStartY) > 100) {
                cancelRecording = true;
                duckGroupMessageTvAudioNotice.setText(getString(R.string.duck_activity_message_cancel_notice));
            } else {
                cancelRecording = false;
                duckGroupMessageTvAudioNotice.setText(getString(R.string.duck_activity_message_record_notice));
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Stops the timer first, so it cannot finish the same recording a second time.
            handler.removeCallbacks(recordTimerTask);
            finishRecording(v);
            btnMessageBottomVoiceRecording.setText(getString(R.string.duck_activity_message_btn_press_say));
            return true;
        }

        // Other actions are not consumed.
        return false;
    }

    /**
     * Stops the recorder, then either drops the clip when cancelled or shorter than one second, or
     * stores, shows, tracks and uploads it as an audio message.
     */
    private void finishRecording(View vv) {
        // recorder is null when prepare failed, or when the 60-tick timer already finished this
        // recording; the later release of the finger then does nothing.
        if (recorder == null) {
            return;
        }
        vv.setPressed(false);
        stopRecording();
        // Measured from recordStartTime. For example, releasing 800 ms after start gives 800,
        // which is under 1000, so a short-clip toast is shown and nothing is sent.
        long recordLength = System.currentTimeMillis() - recordStartTime;
        if (cancelRecording) {
            duckGroupMessageLlAudioNotice.setVisibility(View.GONE);
            return;
        } else {
            if (recordLength < 1000) {
                ToastUtils.showShort(getString(R.string.duck_toast_audio_time_is_short));
                duckGroupMessageLlAudioNotice.setVisibility(View.GONE);
                return;
            }
        }
        // send audio message
        String msgId = SessionIdUtils.createGroupSessionId(site.getExtraConfig());
        SiteGroupMessage message = SiteGroupMessage.createUnsent(site, groupId, msgId, 4);

        // The time is in milliseconds cast to int. The URL holds only the file name after the last
        // slash, which playAudioMessage resolves under the storage folder.
        AudioMessage audioMessage = AudioMessage.newBuilder()
                .setTime((int) recordLength)
                .setUrl(audioFilePath.substring(audioFilePath.lastIndexOf("/") + 1))
                .build();
        message.setContent(ProtoJsonUtils.toJson(audioMessage));
        SiteGroupMessageManager.insertMessage(message);

        GroupMessageBean mesWrapper = new GroupMessageBean();
        mesWrapper.setMessage(message);

        messageAdapter.prependMessage(mesWrapper);
        scrollToLatestMessage();

        messageMap.put(msgId, mesWrapper);
        // Tracked and given a timeout before the upload, like image messages.
        scheduleMessageTimeout(mesWrapper);
        // The upload uses the full path; sendFileToServerSuccess then replaces the stored name
        // with the server URL.
        presenter.sendFileToServer(new File(audioFilePath), FileAudio, message);
        duckGroupMessageLlAudioNotice.setVisibility(View.GONE);
    }

    /**
     * Ticks once a second from press. For example, at tick 55 the remaining-time view shows 5. At
     * tick 60 the normal icon returns and the recording is finished and sent unless cancelled.
     */
    private Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            recordSeconds++;
            if (recordSeconds >= 50 && recordSeconds < 60) {
                duckGroupMessageIvRecorder.setVisibility(View.GONE);
                duckGroupMessageLlRecorderTime.setVisibility(View.VISIBLE);
                duckGroupMessageTvRecorderRemainTime.setVisibility(View.VISIBLE);
                duckGroupMessageTvRecorderRemainTime.setText(String.valueOf(60 - recordSeconds));
            }
            // The 60th tick comes about 59 seconds after the press, because the first tick ran
            // immediately. No further tick is posted after it.
            if (recordSeconds == 60) {
                duckGroupMessageIvRecorder.setVisibility(View.VISIBLE);
                duckGroupMessageLlRecorderTime.setVisibility(View.GONE);
                duckGroupMessageTvRecorderRemainTime.setVisibility(View.GONE);

                finishRecording(btnMessageBottomVoiceRecording);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * MediaRecorder needs this order: source, output format, output file, encoder, prepare, start.
     * A failed prepare releases the recorder and sets it to null, so no recording is sent.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(audioFilePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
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

    /**
     * Always releases the recorder and sets it to null, even when stop throws. MediaRecorder.stop
     * throws a RuntimeException when no valid audio was captured, for example right after start.
     */
    protected void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // Listeners are removed before stopping, so no callbacks arrive during teardown.
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);

            recorder.setPreviewDisplay(null);

            //TODO need start before use this
            recorder.stop();
        } catch (Exception e) {
            AppLogger.logError("stopRecording", e);
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * True from the start of playback until completion or stopPlaying; a second play request stops
     * the current playback first.
     */
    protected boolean audioPlaying;
    /**
     * The row animation that is running, reset by stopAudioPlayback.
     */
    protected AnimationDrawable playingDrawable;

    /**
     * Toggles playback. Tapping the file that is already playing stops it; any other file stops
     * the current one and starts. For example, a first tap on a.m4a plays it, and a second tap
     * stops it and clears playingUrl.
     */
    protected void playAudio(String filepath, AnimationDrawable drawable) {
        if (audioManager != null) {
            // Communication mode is set before playback on the voice call stream, so the
            // speakerphone setting chosen by setAudioRoute applies.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        if (audioPlaying) {
            stopPlaying();
        }

        if (playingUrl.equals(filepath)) {
            playingUrl = "";
            return;
        } else {
            playingUrl = filepath;
        }
        audioPlaying = true;
        this.playingDrawable = drawable;

        // Releases the previous player, which completion leaves allocated, before making a new
        // one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filepath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.prepare();
            mediaPlayer.start();
            drawable.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    DuckLog.log("activityLife", " ======= onCompletion");
                    audioPlaying = false;
                    playingUrl = "";
                    // On completion the state is cleared and the animation reset; the player
                    // itself is released by the next playAudio or stopPlaying.
                    stopAudioPlayback();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not call the
                    // completion listener afterwards.
                    return true;
                }
            });
        } catch (IOException e) {
            DuckLog.error(e, "prepare() failed");
            stopAudioPlayback();
        }
    }

    /**
     * Hides the audio route status bar and stops the row animation. It is called on completion, on
     * prepare failure and from stopPlaying.
     */
    public void stopAudioPlayback() {
        onAudioStatusClose();
        if (null == playingDrawable) {
            return;
        }
        // Frame 0 is selected before stopping, so the icon goes back to its resting frame.
        playingDrawable.selectDrawable(0);
        playingDrawable.stop();
        playingDrawable = null;
    }

    /**
     * Stops and releases the player, clears the playing state and animation, then puts the audio
     * mode back to normal.
     */
    private void stopPlaying() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            audioPlaying = false;
            stopAudioPlayback();
        } catch (Exception e) {
            AppLogger.logError("stopPlaying", e);
        }
        // The mode is restored even when an exception was logged above.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Applies a route number from the app or the tip menu: 1 uses the speaker in normal mode, 2
     * only turns the speakerphone off, and 3 turns it off in communication mode. Other numbers do
     * nothing; audioManager must already be set.
     */
    public void setAudioRoute(int type) {
        switch (type) {
            //扬声器
            case 1:
                this.audioManager.setMode(AudioManager.MODE_NORMAL);
                this.audioManager.setSpeakerphoneOn(true);
                break;
            case 2:
                this.audioManager.setSpeakerphoneOn(false);
                break;
            case 3:
                this.audioManager.setSpeakerphoneOn(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    this.audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
                break;
        }
    }

    /**
     * Reacts to headset plug changes by switching the app-wide route and then applying it to the
     * audio manager.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The "state" extra of ACTION_HEADSET_PLUG is 0 when unplugged and 1 when plugged;
                // other values leave the route as it is.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    DuckChatApp.getInstance().switchToSpeaker();
                } else if (state == 1) {
                    DuckChatApp.getInstance().switchToHeadset();
                }
                setAudioRoute(DuckChatApp.getInstance().getAudioRoute());
            }
        }
    };
    /**
     * Set by the one-time setup in refreshGroupInfo and again by the headset receiver; playAudio
     * and stopPlaying skip their mode changes while it is null.
     */
    protected AudioManager audioManager;

    /**
     * Registered once, from refreshGroupInfo's one-time setup; onDestroy unregisters it.
     */
    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    private void unregisterHeadsetReceiver() {
        try {
            unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.duck_message_iv_audio_status_close)
    public void onAudioStatusClose() {
        duckMessageTvAudioStatus.setVisibility(View.GONE);
        duckMessageIvAudioStatus.setVisibility(View.GONE);
        duckMessageLlAudioStatus.setVisibility(View.GONE);
        duckMessageIvAudioStatusClose.setVisibility(View.GONE);
    }

    /**
     * Shows the status bar for playback through the speaker; the close icon hides it through
     * onAudioStatusClose.
     */
    public void showPlayOutStatus() {
        duckMessageTvAudioStatus.setVisibility(View.VISIBLE);
        duckMessageIvAudioStatus.setVisibility(View.VISIBLE);
        duckMessageLlAudioStatus.setVisibility(View.VISIBLE);
        duckMessageIvAudioStatusClose.setVisibility(View.VISIBLE);

        duckMessageTvAudioStatus.setText(R.string.duck_activity_message_play_out);
        duckMessageIvAudioStatus.setImageResource(R.mipmap.ic_duck_message_audio_status_out);
    }

    /**
     * Shows the status bar for playback through the earpiece.
     */
    public void showPlayEarStatus() {
        duckMessageTvAudioStatus.setVisibility(View.VISIBLE);
        duckMessageIvAudioStatus.setVisibility(View.VISIBLE);
        duckMessageLlAudioStatus.setVisibility(View.VISIBLE);
        duckMessageIvAudioStatusClose.setVisibility(View.VISIBLE);

        duckMessageTvAudioStatus.setText(R.string.duck_activity_message_play_ear);
        duckMessageIvAudioStatus.setImageResource(R.mipmap.ic_duck_message_audio_status_ear);
    }

    @OnClick(R.id.ll_toolbar_menu_logo)
    public void onViewClicked() {
        if (siteGroup.getGroupType() == -1) {
            ToastUtils.showShort(getString(R.string.duck_toast_group_has_quit));
        } else if (siteGroup.getGroupType() == -2) {
            ToastUtils.showShort(getString(R.string.duck_toast_group_has_dissolved));
        } else {
            Intent intent = new Intent(this, DuckGroupProfileActivity.class);
            intent.putExtra("key_group_id", groupId);
            intent.putExtra("key_site", site);
            startActivity(intent);
        }
    }

    /**
     * Resolves the message's audio name under the storage folder and refuses paths outside it. A
     * missing file shows the row's progress bar, and the presenter then loads the file and calls
     * onLoadAudioMessageFileSuccess.
     */
    public void playAudioMessage(SiteGroupMessage siteGroupMessage, final AnimationDrawable playDrawable) {
        final String url = ProtoJsonUtils.fromAudioJson(siteGroupMessage.getContent()).build().getUrl();
        final File audioFile = new File(AppStorage.getStorageDir(), url);
        // A name such as "../other" resolves outside the storage folder, so nothing is played.
        if (!isInsideStorageDir(audioFile)) {
            return;
        }
        if (!audioFile.exists()) {
            showMessageProgress(siteGroupMessage.getMsgId());
        }
        presenter.loadAudioMessageFile(audioFile, url, siteGroupMessage.getMsgId(), playDrawable);
    }

    /**
     * Compares canonical paths and adds a trailing separator to the base, so "/a/files2/x" does
     * not count as inside "/a/files". An IOException counts as outside.
     */
    private boolean isInsideStorageDir(File file) {
        try {
            String basePath = new File(String.valueOf(AppStorage.getStorageDir())).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing when the adapter has no progress bar for that message.
     */
    public void showMessageProgress(String msgId) {
        ProgressBar progressbar = messageAdapter.getProgressBar(msgId);
        if (progressbar != null) {
            progressbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps the bar from its current value up to 99 and then hides it; for example, a bar at 40 is
     * set to 40, 41 and so on up to 99.
     */
    public void hideMessageProgress(String msgId) {
        ProgressBar progressbar = messageAdapter.getProgressBar(msgId);
        if (progressbar != null && progressbar.getVisibility() == View.VISIBLE) {
            for (int value = progressbar.getProgress(); value < 100; value++) {
                progressbar.setProgress(value);
            }
            progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadAudioMessageFileSuccess(File audioFile, AnimationDrawable playing, String msgId) {
        hideMessageProgress(msgId);
        setAudioRoute(DuckChatApp.getInstance().getAudioRoute());
        playAudio(audioFile.getPath(), playing);
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public void onLoadGroupProfileSuccess() {
        refreshGroupInfo();
    }

    /**
     * Path of the file now playing, or empty. playAudio uses it to tell a second tap on the same
     * file apart from a new file.
     */
    String playingUrl = "";

    @Override
    public void onTipSelected(DuckMessage iMessage, MessagePopTip tip, PopupWindow popupWindow) {
        popupWindow.dismiss();
        switch (tip) {
            case Delete:
                // The row is deleted from the database by row id and then removed from the list.
                SiteGroupMessageManager.deleteById(iMessage.getGroupMessageBean().getMessage().getRowId().longValue());
                messageAdapter.removeMessage(iMessage.getGroupMessageBean());
                break;
            case Copy:
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the text body taken from the message's JSON content.
                cm.setText(ProtoJsonUtils.fromTextJson(iMessage.getGroupMessageBean().getMessage().getContent()));
                break;
            case ReSend:
                // Built for the text resend; audio and image resends go through
                // sendFileToServerSuccess or a new upload instead.
                SiteInfo siteInfo = new SiteInfo(site.getServerAddressForIM2(),
                        site.getRowId());
                switch (iMessage.getGroupMessageBean().getMessage().getMsgType()){
                    case MessageType.MessageText_VALUE:
                        TextMessage msg = TextMessage.newBuilder()
                                .setBody(ProtoJsonUtils.fromTextJson(iMessage.getGroupMessageBean().getMessage().getContent()))
                                .build();
                        // The message is tracked again and given a new timeout, so events and the
                        // timeout can change its status once more.
                        messageMap.put(iMessage.getGroupMessageBean().getMessage().getMsgId(), iMessage.getGroupMessageBean());

                        iMessage.getGroupMessageBean().getMessage().setMsgStatus(1);
                        messageAdapter.updateMessage(iMessage.getGroupMessageBean());
                        scheduleMessageTimeout(iMessage.getGroupMessageBean());
                        ImConnector.sendU2TextMessage(siteInfo,
                                iMessage.getGroupMessageBean().getMessage().getMsgId(),
                                site.getExtraConfig(),
                                this.groupId,
                                msg);
                        break;
                    case MessageType.MessageAudio_VALUE:
                        iMessage.getGroupMessageBean().getMessage().setMsgStatus(1);
                        messageAdapter.updateMessage(iMessage.getGroupMessageBean());
                        messageMap.put(iMessage.getGroupMessageBean().getMessage().getMsgId(), iMessage.getGroupMessageBean());
                        scheduleMessageTimeout(iMessage.getGroupMessageBean());

                        String audioUrl = ProtoJsonUtils.fromAudioJson(iMessage.getGroupMessageBean().getMessage().getContent()).getUrl();
                        // A URL of exactly 12 characters is taken as a local file name from
                        // recording and is uploaded again; anything else is sent as an already
                        // uploaded URL.
                        if(audioUrl.length()==12){
                            //Audio File exists in Local files
                            String audioFilePath = AppStorage.getStorageDir() + "/" + audioUrl;
                            presenter.sendFileToServer(new File(audioFilePath), FileAudio, iMessage.getGroupMessageBean().getMessage());
                        } else {
                            //Audio File has uploaded
                            sendFileToServerSuccess(audioUrl, iMessage.getGroupMessageBean().getMessage());
                        }
                        break;
                    case MessageType.MessageImage_VALUE:
                        iMessage.getGroupMessageBean().getMessage().setMsgStatus(1);
                        messageAdapter.updateMessage(iMessage.getGroupMessageBean());
                        messageMap.put(iMessage.getGroupMessageBean().getMessage().getMsgId(), iMessage.getGroupMessageBean());
                        scheduleMessageTimeout(iMessage.getGroupMessageBean());
                        String imageUrl = ProtoJsonUtils.fromImageJson(iMessage.getGroupMessageBean().getMessage().getContent()).getUrl();
                        // If the URL names an existing local file, it is uploaded again; otherwise
                        // it is treated as the server URL and sent directly.
                        if (new File(imageUrl).exists()) {
                            //Image File exists in Local files
                            presenter.sendFileToServer(new File(imageUrl), FileImage, iMessage.getGroupMessageBean().getMessage());
                        } else {
                            //Image File has uploaded
                            sendFileToServerSuccess(imageUrl, iMessage.getGroupMessageBean().getMessage());
                        }
                        break;
                }
                break;
            case AudioPlayEar:
                // Switches the app route to the earpiece, stops any playback and replays the
                // message through route 3.
                DuckChatApp.getInstance().switchToEarpiece();
                final AnimationDrawable playEarAudioDrawable = messageAdapter.getAudioDrawable(iMessage.getGroupMessageBean().getMessage().getMsgId());
                stopPlaying();
                // Clearing playingUrl stops playAudio from treating the same file as a second tap
                // and stopping it.
                playingUrl = "";
                setAudioRoute(3);
                playAudioMessage(iMessage.getGroupMessageBean().getMessage(), playEarAudioDrawable);
                showPlayEarStatus();
                break;

            case AudioPlayOut:
                // Same as the earpiece case, but it switches to the speaker and uses route 1.
                DuckChatApp.getInstance().switchToSpeaker();
                final AnimationDrawable playOutAudioDrawable = messageAdapter.getAudioDrawable(iMessage.getGroupMessageBean().getMessage().getMsgId());
                stopPlaying();
                playingUrl = "";
                setAudioRoute(1);
                playAudioMessage(iMessage.getGroupMessageBean().getMessage(), playOutAudioDrawable);
                showPlayOutStatus();
                break;
            case Undo:
                // The recall is sent with its own new session id and carries the id of the message
                // being recalled; the local row is not changed here.
                SiteInfo recallMsgSiteInfo = new SiteInfo(site.getServerAddressForIM2(),
                        site.getRowId());
                RecallMessage.Builder recallMessageBuilder = RecallMessage.newBuilder();
                recallMessageBuilder.setMsgId(iMessage.getGroupMessageBean().getMessage().getMsgId());
                ImConnector.sendU2RecallMessage(recallMsgSiteInfo, SessionIdUtils.createGroupSessionId(site.getExtraConfig()), site.getExtraConfig(),
                        groupId, recallMessageBuilder.build());
                break;

        }
    }

}
