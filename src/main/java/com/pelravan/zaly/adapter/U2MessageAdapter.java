/*
 * Feeds a RecyclerView with messages, picking a layout and view holder for each one from its
 * message type and from whether the site's current user sent it. getItemViewType encodes that
 * choice as an int, adding 100 for received messages. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the holder and wires click, long-click and touch listeners
 * that report back through ItemEventListener. The bean list and the msgId-to-bean map are kept in
 * step by the mutator methods, and each one notifies the adapter of what changed. While binding,
 * the adapter also records the WebView, audio AnimationDrawable and ProgressBar of bound items
 * under their msgId, so callers can reach them by id later.
 */
package com.pelravan.zaly.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelravan.zaly.R;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.adapter.holder.DuckU2MsgAudioReceiveViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgAudioSendViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgFileReceiveViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgFileSendViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgReceiveImageViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgReceiveViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgSendImageViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgSendViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgWebNoticeViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgWebReceiveViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2MsgWebSendViewHolder;
import com.pelravan.zaly.adapter.holder.DuckU2NoticeViewHolder;
import com.pelravan.zaly.basic.WebLinkOpener;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.model.SiteU2Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class U2MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to the holders that take one, and cast to Activity when a web link is opened, so it
     * must be an Activity for those taps to work.
     */
    private Context context;
    /**
     * Supplies the current user's id through getExtraConfig for the sent/received split in
     * getItemViewType, and its row id for the repository lookup in refreshMessage.
     */
    private Site site;
    /**
     * Index from msgId to the bean held in messages; every method that adds, replaces or removes
     * beans updates it as well, so refreshMessage can find a bean without scanning the list.
     */
    private Map<String, U2MessageBean> messageById = new HashMap<>();
    /**
     * WebView of each bound web or web-notice item, keyed by msgId; entries are put during
     * binding, and getWebViewMap hands out this same map.
     */
    private Map<String, WebView> webViewMap = new HashMap<>();
    /**
     * Display order, where list indexes are adapter positions: prependMessage inserts at index 0
     * and addMessages appends at the end.
     */
    private List<U2MessageBean> messages;
    /**
     * Null until setItemEventListener is called; the long-click and audio-click handlers call it
     * without a null check, so it must be set before items can be pressed.
     */
    private ItemEventListener itemEventListener = null;
    // 最近一次按下时的屏幕坐标，长按回调时传出
    private int lastTouchX, lastTouchY;

    /**
     * Starts with an empty list, so nothing is shown until messages are added.
     */
    public U2MessageAdapter(Context context, Site site) {
        this.context = context;
        this.site = site;
        messages = new ArrayList<>();
    }


    /**
     * Animation of each bound audio item's icon, keyed by msgId; a recycled holder's drawable is
     * removed from its old key before it is put under the new one, so a lookup by an old msgId
     * does not return an icon that now shows another message.
     */
    protected Map<String, AnimationDrawable> audioAnimations = new HashMap<>();
    /**
     * Uses the same re-keying scheme as audioAnimations, but only for the ProgressBar of received
     * audio items.
     */
    protected Map<String, ProgressBar> progressBars = new HashMap<>();

    /**
     * Set on the same view as the long-click listener, so the press location is stored before the
     * long press fires.
     */
    class TouchPositionListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial press is kept; moves and lifts do not overwrite it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw coordinates are relative to the screen, not the view: a press 40 px into a
                // view whose left edge sits at screen x 200 stores 240.
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // handling still runs.
            return false;
        }
    }

    /**
     * Callbacks from item views to whatever hosts the list; they are invoked on the UI thread from
     * the view listeners wired in onBindViewHolder.
     */
    public interface ItemEventListener {
        /**
         * Receives the adapter position of the tapped item, read either from the view tag or from
         * the position captured at bind time.
         */
        void onPositionClick(View view, int position);

        void onAvatarClick(View view, int position, U2MessageBean messageBean);

        void onMessageClick(View view, U2MessageBean messageBean);

        /**
         * x and y are the screen coordinates of the press that started the long click.
         */
        void onMessageLongClick(View view, U2MessageBean messageBean, int x, int y);

        /**
         * Called for web items that have no link, with the plugin their holder resolves.
         */
        void onPluginClick(View view, SitePlugin plugin);

        /**
         * anim is the AnimationDrawable of the item's audio icon, so the host can start or stop
         * it.
         */
        void onAudioClick(View view, SiteU2Message message, AnimationDrawable anim);
    }


    /**
     * Maps each view type from getItemViewType to a layout and holder: values below 100 are sent
     * items, values above 100 are received ones, and 1 and 6 are never offset. For example, a
     * received image (msgType 3) arrives as 103 and gets the receive-image layout. Types without
     * their own branch fall back to the text layouts for their side, and 0, which getItemViewType
     * returns for an empty list, falls through to the send-text holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_notice, parent, false);
            return new DuckU2NoticeViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_txt_send, parent, false);
            return new DuckU2MsgSendViewHolder(view, context, site);
        } else if (viewType == 102) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_txt_receive, parent, false);
            return new DuckU2MsgReceiveViewHolder(view, context, site);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_img_send, parent, false);
            return new DuckU2MsgSendImageViewHolder(view, context, site);
        } else if (viewType == 103) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_img_receive, parent, false);
            return new DuckU2MsgReceiveImageViewHolder(view, context, site);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_web_notice, parent, false);
            return new DuckU2MsgWebNoticeViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_web_send, parent, false);
            return new DuckU2MsgWebSendViewHolder(view, context, site);
        } else if (viewType == 105) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_web_receive, parent, false);
            return new DuckU2MsgWebReceiveViewHolder(view, context, site);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_audio_send, parent, false);
            return new DuckU2MsgAudioSendViewHolder(view, context, site);
        } else if (viewType == 104) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_audio_receive, parent, false);
            return new DuckU2MsgAudioReceiveViewHolder(view, context, site);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_file_send, parent, false);
            return new DuckU2MsgFileSendViewHolder(view, context, site);
        } else if (viewType == 107) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_file_receive, parent, false);
            return new DuckU2MsgFileReceiveViewHolder(view, context, site);
        } else if (viewType > 100) {
            //其它类型的接收消息
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_txt_receive, parent, false);
            return new DuckU2MsgReceiveViewHolder(view, context, site);
        } else {
            //其它类型的发送消息
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_msg_txt_send, parent, false);
            return new DuckU2MsgSendViewHolder(view, context, site);
        }
    }


    /**
     * Casts the holder to the class onCreateViewHolder made for the same view type, fills it from
     * the bean at position and wires its listeners. Each anonymous listener closes over the
     * position and bean of this bind, and rebinding a recycled holder replaces them. Views that
     * get ItemClickListener also get their tag set to the position, because that listener reads
     * the position back from the tag.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's own type is used instead of recomputing getItemViewType, so each cast below
        // matches the class that was actually created.
        final int viewType = holder.getItemViewType();
        final U2MessageBean message = messages.get(position);
        if (viewType == 1) {
            final DuckU2NoticeViewHolder noticeViewHolder = (DuckU2NoticeViewHolder) holder;
            noticeViewHolder.bindMessage(message);
            // The tag must be in place before any click, because ItemClickListener parses it back
            // into the position.
            noticeViewHolder.messageItemContent.setTag(position);
            noticeViewHolder.messageItemContent.setOnClickListener(new ItemClickListener());
            noticeViewHolder.messageItemContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    // Returning true consumes the long press, so the view's click listener does
                    // not also run when the finger lifts.
                    return true;
                }
            });
            // Added to the same view as the long-click listener, so lastTouchX and lastTouchY hold
            // this press by the time onMessageLongClick reads them.
            noticeViewHolder.messageItemContent.setOnTouchListener(new TouchPositionListener());

        } else if (viewType == 2) {
            final DuckU2MsgSendViewHolder sendViewHolder = (DuckU2MsgSendViewHolder) holder;
            sendViewHolder.duckMsgSendItemContent.setTag(position);
            sendViewHolder.bind(message);
            sendViewHolder.duckMsgSendItemContent.setOnClickListener(new ItemClickListener());
            // The long press is taken on the text view, while the plain click is taken on the
            // surrounding content view.
            sendViewHolder.duckMsgSendItemTxt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
            sendViewHolder.duckMsgSendItemTxt.setOnTouchListener(new TouchPositionListener());

        } else if (viewType == 102) {
            final DuckU2MsgReceiveViewHolder receiveViewHolder = (DuckU2MsgReceiveViewHolder) holder;
            receiveViewHolder.bind(context, site, message);
            receiveViewHolder.duckMsgReceiveItemContent.setTag(position);
            receiveViewHolder.duckMsgReceiveItemContent.setOnClickListener(new ItemClickListener());
            // Avatar taps pass the bean along with the position, so the host need not look it up.
            receiveViewHolder.duckMsgReceiveItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemEventListener != null) {
                        itemEventListener.onAvatarClick(view, position, message);
                    }
                }
            });

            receiveViewHolder.duckMsgReceiveItemTxt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
            receiveViewHolder.duckMsgReceiveItemTxt.setOnTouchListener(new TouchPositionListener());

        } else if (viewType == 3) {
            final DuckU2MsgSendImageViewHolder sendImageViewHolder = (DuckU2MsgSendImageViewHolder) holder;
            sendImageViewHolder.bind(message);
            sendImageViewHolder.duckMsgSendItemContent.setTag(position);
            sendImageViewHolder.duckMsgSendItemContent.setOnClickListener(new ItemClickListener());
            sendImageViewHolder.duckMsgSendItemImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
            sendImageViewHolder.duckMsgSendItemImage.setOnTouchListener(new TouchPositionListener());

        } else if (viewType == 103) {
            final DuckU2MsgReceiveImageViewHolder receiveImageViewHolder = (DuckU2MsgReceiveImageViewHolder) holder;
            receiveImageViewHolder.bindMessage(message);
            receiveImageViewHolder.duckMsgReceiveItemContent.setTag(position);
            receiveImageViewHolder.duckMsgReceiveItemContent.setOnClickListener(new ItemClickListener());
            receiveImageViewHolder.duckMsgReceiveItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemEventListener != null) {
                        itemEventListener.onAvatarClick(view, position, message);
                    }
                }
            });

            receiveImageViewHolder.duckMsgReceiveItemImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
            receiveImageViewHolder.duckMsgReceiveItemImage.setOnTouchListener(new TouchPositionListener());

        } else if (viewType == 6) {
            final DuckU2MsgWebNoticeViewHolder webNoticeMsgViewHolder = (DuckU2MsgWebNoticeViewHolder) holder;
            webNoticeMsgViewHolder.bind(context, site, message);
            // Keyed by msgId so a caller of getWebViewMap can reach this item's WebView; put
            // overwrites any earlier WebView stored for the same msgId.
            webViewMap.put(message.getMessage().getMsgId(), webNoticeMsgViewHolder.mWebView);
            webNoticeMsgViewHolder.llDuckMsgItemWebNoticeParent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
            webNoticeMsgViewHolder.llDuckMsgItemWebNoticeParent.setOnTouchListener(new TouchPositionListener());
            // A tap opens the notice's href when one is present and otherwise does nothing; the
            // content is parsed from JSON again on every tap.
            webNoticeMsgViewHolder.llDuckMsgItemWebNoticeParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String hrefURL = ProtoJsonUtils.fromWebNoticeJson(message.getMessage().getContent()).getHrefURL();
                    if (!TextUtils.isEmpty(hrefURL)) {
                        Uri uri = Uri.parse(hrefURL);
                        // The cast requires the adapter's context to be an Activity.
                        new WebLinkOpener((Activity) context, site).open(uri);
                    }
                }
            });
        } else if (viewType == 5) {
            final DuckU2MsgWebSendViewHolder webSendMsgViewHolder = (DuckU2MsgWebSendViewHolder) holder;
            webSendMsgViewHolder.bindMessage(message);
            webViewMap.put(message.getMessage().getMsgId(), webSendMsgViewHolder.mWebView);
            webSendMsgViewHolder.duckMsgSendItemContent.setTag(position);
            // The order is: the link first; with no link, the holder's jump plugin, if there is
            // one, goes to onPluginClick; after either path onPositionClick is reported whenever a
            // listener is set. So a web item with neither a link nor a plugin still produces
            // onPositionClick.
            webSendMsgViewHolder.llDuckMsgItemWebSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String hrefURL = ProtoJsonUtils.fromWebJson(message.getMessage().getContent()).getHrefURL();
                    if (!TextUtils.isEmpty(hrefURL)) {
                        Uri uri = Uri.parse(hrefURL);
                        new WebLinkOpener((Activity) context, site).open(uri);
                    } else {
                        SitePlugin plugin = webSendMsgViewHolder.getJumpPlugin(message);
                        if (itemEventListener != null && plugin != null) {
                            itemEventListener.onPluginClick(view, plugin);
                        }
                    }
                    if (itemEventListener != null) {
                        itemEventListener.onPositionClick(view, position);
                    }
                }
            });
            webSendMsgViewHolder.llDuckMsgItemWebSend.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
            webSendMsgViewHolder.llDuckMsgItemWebSend.setOnTouchListener(new TouchPositionListener());

        } else if (viewType == 105) {
            final DuckU2MsgWebReceiveViewHolder webReceiveMsgViewHolder = (DuckU2MsgWebReceiveViewHolder) holder;
            webReceiveMsgViewHolder.bindMessage(message);
            webViewMap.put(message.getMessage().getMsgId(), webReceiveMsgViewHolder.mWebView);
            webReceiveMsgViewHolder.duckMsgReceiveItemContent.setTag(position);
            // Follows the same link, plugin, position order as the sent web item, but uses the
            // receive holder's plugin lookup.
            webReceiveMsgViewHolder.llDuckMsgItemWebReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String hrefURL = ProtoJsonUtils.fromWebJson(message.getMessage().getContent()).getHrefURL();
                    if (!TextUtils.isEmpty(hrefURL)) {
                        Uri uri = Uri.parse(hrefURL);
                        new WebLinkOpener((Activity) context, site).open(uri);
                    } else {
                        SitePlugin plugin = webReceiveMsgViewHolder.getJumpPlugin(message);
                        if (itemEventListener != null && plugin != null) {
                            itemEventListener.onPluginClick(view, plugin);
                        }
                    }
                    if (itemEventListener != null) {
                        itemEventListener.onPositionClick(view, position);
                    }
                }
            });
            webReceiveMsgViewHolder.llDuckMsgItemWebReceive.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
            webReceiveMsgViewHolder.llDuckMsgItemWebReceive.setOnTouchListener(new TouchPositionListener());
        } else if (viewType == 4) {
            final DuckU2MsgAudioSendViewHolder audioSendHolder = (DuckU2MsgAudioSendViewHolder) holder;
            audioSendHolder.bindMessage(message);
            audioSendHolder.duckMsgSendItemAudioContent.setTag(position);
            audioSendHolder.duckMsgSendItemAudioContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon's drawable must be an AnimationDrawable for this cast; it is read
                    // at click time, and it is the same object registered under this msgId in
                    // audioAnimations.
                    itemEventListener.onAudioClick(view, message.getMessage(), (AnimationDrawable) audioSendHolder.audioIcon.getDrawable());
                }
            });
            // If this holder first showed message A and is now rebound to message B, the
            // drawable's entry under A is removed here and then put under B; values().remove
            // removes a single matching entry.
            audioAnimations.values().remove(audioSendHolder.audioIcon.getDrawable());
            audioAnimations.put(message.getMessage().getMsgId(), (AnimationDrawable) audioSendHolder.audioIcon.getDrawable());
            audioSendHolder.duckMsgSendItemAudioContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
            audioSendHolder.duckMsgSendItemAudioContent.setOnTouchListener(new TouchPositionListener());

        } else if (viewType == 104) {
            final DuckU2MsgAudioReceiveViewHolder audioReceiveHolder = (DuckU2MsgAudioReceiveViewHolder) holder;
            // Registered before bind, so the bar can be found by msgId as soon as the holder shows
            // this message; the re-keying works as it does for audioAnimations.
            progressBars.values().remove(audioReceiveHolder.mProgressBar);
            progressBars.put(message.getMessage().getMsgId(), audioReceiveHolder.mProgressBar);
            audioReceiveHolder.bind(message);
            audioReceiveHolder.duckMsgReceiveItemAudioContent.setTag(position);
            // Same drop-then-put re-keying as in the sent audio branch, for the receive holder's
            // icon.
            audioAnimations.values().remove(audioReceiveHolder.audioIcon.getDrawable());
            audioAnimations.put(message.getMessage().getMsgId(), (AnimationDrawable) audioReceiveHolder.audioIcon.getDrawable());
            audioReceiveHolder.duckMsgReceiveItemAudioContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemEventListener.onAudioClick(view, message.getMessage(), (AnimationDrawable) audioReceiveHolder.audioIcon.getDrawable());
                }
            });
            audioReceiveHolder.duckMsgReceiveItemAudioContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
            audioReceiveHolder.duckMsgReceiveItemAudioContent.setOnTouchListener(new TouchPositionListener());

        } else if (viewType == 7) {
            final DuckU2MsgFileSendViewHolder fileSendHolder = (DuckU2MsgFileSendViewHolder) holder;
            fileSendHolder.bindMessage(message);
            fileSendHolder.cvDuckMsgItemFileSendContent.setTag(position);
            // File items report onMessageClick with the bean rather than onPositionClick with a
            // position.
            fileSendHolder.cvDuckMsgItemFileSendContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemEventListener != null) {
                        itemEventListener.onMessageClick(view, message);
                    }
                }
            });

            fileSendHolder.cvDuckMsgItemFileSendContent.setOnTouchListener(new TouchPositionListener());

            fileSendHolder.cvDuckMsgItemFileSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });

        } else if (viewType == 107) {
            final DuckU2MsgFileReceiveViewHolder fileReceiveHolder = (DuckU2MsgFileReceiveViewHolder) holder;
            fileReceiveHolder.bindMessage(message);
            fileReceiveHolder.cvDuckMsgItemFileReceiveContent.setTag(position);
            fileReceiveHolder.cvDuckMsgItemFileReceiveContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemEventListener != null) {
                        itemEventListener.onMessageClick(view, message);
                    }
                }
            });

            fileReceiveHolder.cvDuckMsgItemFileReceiveContent.setOnTouchListener(new TouchPositionListener());

            fileReceiveHolder.cvDuckMsgItemFileReceiveContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });
        } else if (viewType > 100) {
            //其它类型的接收消息
            final DuckU2MsgReceiveViewHolder otherHolder = (DuckU2MsgReceiveViewHolder) holder;
            otherHolder.bind(context, site, message);
            otherHolder.duckMsgReceiveItemContent.setTag(position);
            otherHolder.duckMsgReceiveItemContent.setOnClickListener(new ItemClickListener());
            otherHolder.duckMsgReceiveItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemEventListener != null) {
                        itemEventListener.onAvatarClick(view, position, message);
                    }
                }
            });

            otherHolder.duckMsgReceiveItemContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });

            otherHolder.duckMsgReceiveItemContent.setOnTouchListener(new TouchPositionListener());

        } else {
            //其它类型的发送消息
            final DuckU2MsgSendViewHolder otherHolder = (DuckU2MsgSendViewHolder) holder;
            // Fallback for sent types without their own layout, wired the same way as type 2.
            otherHolder.duckMsgSendItemContent.setTag(position);
            otherHolder.bind(message);
            otherHolder.duckMsgSendItemContent.setOnClickListener(new ItemClickListener());
            otherHolder.duckMsgSendItemTxt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemEventListener.onMessageLongClick(view, message, lastTouchX, lastTouchY);
                    return true;
                }
            });

            otherHolder.duckMsgSendItemTxt.setOnTouchListener(new TouchPositionListener());
        }


    }

    /**
     * Shared click handler that recovers the position from the view tag set during binding, so one
     * class serves several item types.
     */
    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (itemEventListener != null) {
                // The tag holds the Integer position, which toString and parseInt turn back into
                // an int; any view given this listener must have its tag set first, or this line
                // throws.
                int position = Integer.parseInt(view.getTag().toString());
                itemEventListener.onPositionClick(view, position);
            }
        }
    }

    /**
     * Encodes the layout choice: msgType 1 and 6 are returned unchanged for either side. Any other
     * message keeps its msgType when its fromUserId equals site.getExtraConfig(), and gets msgType
     * plus 100 otherwise. For example, a text message of msgType 2 is type 2 when sent and 102
     * when received.
     */
    @Override
    public int getItemViewType(int position) {
        // An empty list returns 0, which onCreateViewHolder maps to the send-text fallback.
        if (messages.isEmpty()) {
            return 0;
        }

        if (messages.get(position).getMessage().getMsgType() == 1) {
            // 1为notice
            return 1;
        }
        if (messages.get(position).getMessage().getMsgType() == 6) {
            // 6为webNotice
            return 6;
        }

        // equals is called on fromUserId, so that field must be non-null; a null extra config
        // makes every message count as received.
        if (messages.get(position).getMessage().getFromUserId().equals(site.getExtraConfig())) {
            // 发送的消息
            return messages.get(position).getMessage().getMsgType();
        } else {
            // 接收到的消息，类型加100
            return messages.get(position).getMessage().getMsgType() + 100;
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Replaces any earlier listener; already-bound listeners read this field when an event
     * happens, so the new one takes effect without rebinding.
     */
    public void setItemEventListener(ItemEventListener eventListener) {
        this.itemEventListener = eventListener;
    }

    /**
     * Uses List.indexOf, so beans are matched by their equals; returns -1 when the bean is absent.
     */
    public int indexOfMessage(U2MessageBean msgBean) {
        return messages.indexOf(msgBean);
    }


    /**
     * Inserts at the top and notifies only that position, which shifts every existing item down by
     * one.
     */
    public void prependMessage(U2MessageBean message) {
        messages.add(0, message);
        messageById.put(message.getMessage().getMsgId(), message);
        notifyItemInserted(0);
    }


    /**
     * Removes the first bean equal to the argument and drops its map entry by msgId even if the
     * list held no such bean; a full refresh is requested because the removed index is not
     * computed.
     */
    public void removeMessage(U2MessageBean messageBean) {
        messages.remove(messageBean);
        messageById.remove(messageBean.getMessage().getMsgId());
        notifyDataSetChanged();
    }


    /**
     * Appends the list at the end unless every bean in it is already present, which makes an empty
     * list a no-op; when only some are present, the whole list is still appended. Example: with 5
     * items shown and 3 new ones, they land at positions 5 to 7, and notifyItemRangeInserted(5, 3)
     * is sent.
     */
    public void addMessages(List<U2MessageBean> messageList) {
        if (messages.containsAll(messageList)) {
            return;
        }
        int previousLastPosition = messages.size();
        messages.addAll(previousLastPosition, messageList);
        for (U2MessageBean message : messageList) {
            messageById.put(message.getMessage().getMsgId(), message);
        }
        notifyItemRangeInserted(previousLastPosition, messageList.size());
    }

    public U2MessageBean getLastMessage() {
        // Requires a non-empty list; with none, get(-1) throws IndexOutOfBoundsException.
        return messages.get(messages.size() - 1);
    }

    /**
     * Empties the list and the index together; the audio, progress and WebView maps are left as
     * they are.
     */
    public void clearMessages() {
        messages.clear();
        messageById.clear();
        notifyDataSetChanged();
    }

    /**
     * Reloads the stored message for this site from the repository and swaps it into the existing
     * bean; does nothing unless the msgId is in the index and the repository returns a row.
     */
    public void refreshMessage(String msgId) {
        U2MessageBean messageBean = messageById.get(msgId);
        SiteU2Message message = SiteMessageRepository.findMessage(site.getRowId(), msgId);
        if (messageBean != null && message != null) {
            // Mutates the bean in place; because it is the same object the list holds,
            // indexOfMessage still finds it in updateMessage.
            messageBean.setMessage(message);
            updateMessage(messageBean);
        }
    }


    /**
     * Replaces the bean at its current position and rebinds only that row; a bean not found in the
     * list is ignored, since only positions 0 to size-1 pass the check.
     */
    public void updateMessage(U2MessageBean message) {
        int position = indexOfMessage(message);
        if (position >= 0 && messages.size() > position) {
            messages.set(position, message);
            messageById.put(message.getMessage().getMsgId(), message);
            notifyItemChanged(position);
        }
    }

    /**
     * Unlike getLastMessage, this returns null on an empty list.
     */
    public U2MessageBean getFirstMessage() {
        if (messages.isEmpty()) {
            return null;
        }

        return messages.get(0);
    }

    public int getMessageCount() {
        return messages.size();
    }


    /**
     * Returns null when no audio item with this msgId has been bound yet.
     */
    public AnimationDrawable getAudioAnimation(String msgId) {
        return audioAnimations.get(msgId);
    }

    /**
     * Returns null unless a received audio item with this msgId has been bound.
     */
    public ProgressBar getProgressBar(String msgId) {
        return progressBars.get(msgId);
    }

    /**
     * Returns the adapter's own map rather than a copy, so changes made by the caller affect it.
     */
    public Map<String, WebView> getWebViewMap() {
        return webViewMap;
    }
}
