/*
 * Backs a RecyclerView of group chat messages by turning each GroupMessageBean into one of several
 * row layouts. The layout depends on the message type and on whether the sender id equals
 * site.getExtraConfig(). getItemViewType works out the view type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder binds the bean and attaches click, long-press
 * and touch listeners that all forward to one OnItemActionListener. The ordered list messages and
 * its msgId index messageMap are changed together by the prepend, append, update, remove and clear
 * methods, and each then notifies the RecyclerView. Binding also records WebViews, audio
 * animations and progress bars by msgId so callers can reach a row's views later.
 */
package com.pelravan.zaly.adapter;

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
import com.pelravan.zaly.adapter.holder.DuckGroupMsgAudioReceiveViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgAudioSendViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgFileReceiveViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgFileSendViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgReceiveImageViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgReceiveViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgSendImageViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgSendViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgWebNoticeViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgWebReceiveViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupMsgWebSendViewHolder;
import com.pelravan.zaly.adapter.holder.DuckGroupNoticeViewHolder;
import com.pelravan.zaly.basic.WebLinkOpener;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.util.ProtoJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Site site;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, written by TouchPositionListener and read
     * by every long-press handler. The fields are shared by all rows, so they hold the last
     * touch-down anywhere in the list.
     */
    private int lastTouchX;
    private int lastTouchY;

    /**
     * Index from msgId to bean. Every method that changes messages also updates this map, which
     * lets reloadMessage find a bean without scanning the list.
     */
    private Map<String, GroupMessageBean> messageMap = new HashMap<>();
    /**
     * Filled while binding view types 5, 6 and 105 with the WebView of the bound row. This class
     * adds entries but never removes them, and getWebViewMap hands out this same map.
     */
    private Map<String, WebView> webViewMap = new HashMap<>();

    /**
     * Receives every row action and stays null until setOnItemActionListener is called. Several
     * handlers below call it without a null check, so it must be set before rows can be clicked or
     * long-pressed.
     */
    private OnItemActionListener listener = null;

    /**
     * Maps msgId to the AnimationDrawable of the audio row now showing that message. Before each
     * put, a bind removes the entry held by the recycled holder's drawable, so one drawable sits
     * under at most one msgId.
     */
    protected Map<String, AnimationDrawable> audioDrawableMap = new HashMap<>();
    /**
     * Maps msgId to the progress bar of a received audio row (view type 104), kept in the same way
     * as audioDrawableMap.
     */
    protected Map<String, ProgressBar> progressBarMap = new HashMap<>();


    /**
     * Adapter order of the rows: prependMessage inserts at index 0 and appendMessages adds at the
     * end.
     */
    private List<GroupMessageBean> messages = new ArrayList<>();

    /**
     * The context is cast to Activity whenever a web link is opened, so web message clicks need an
     * Activity here.
     */
    public GroupMessageAdapter(Context context, Site site) {
        this.context = context;
        this.site = site;
    }

    // View types: own messages use the message type, received ones the message type plus 100
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch pairs one layout with the holder class that binds its views, and only the
        // notice holders for types 1 and 6 are built without site and context. For example, type
        // 103 inflates the receive image layout into a DuckGroupMsgReceiveImageViewHolder.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_notice, parent, false);
            return new DuckGroupNoticeViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_txt_send, parent, false);
            return new DuckGroupMsgSendViewHolder(itemView, site, context);
        } else if (viewType == 102) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_txt_receive, parent, false);
            return new DuckGroupMsgReceiveViewHolder(itemView, site, context);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_img_send, parent, false);
            return new DuckGroupMsgSendImageViewHolder(itemView, site, context);
        } else if (viewType == 103) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_img_receive, parent, false);
            return new DuckGroupMsgReceiveImageViewHolder(itemView, site, context);
        } else if (viewType == 6) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_web_notice, parent, false);
            return new DuckGroupMsgWebNoticeViewHolder(itemView);
        } else if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_web_send, parent, false);
            return new DuckGroupMsgWebSendViewHolder(itemView, site, context);
        } else if (viewType == 105) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_web_receive, parent, false);
            return new DuckGroupMsgWebReceiveViewHolder(itemView, site, context);
        } else if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_audio_send, parent, false);
            return new DuckGroupMsgAudioSendViewHolder(itemView, site, context);
        } else if (viewType == 104) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_audio_receive, parent, false);
            return new DuckGroupMsgAudioReceiveViewHolder(itemView, site, context);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_file_send, parent, false);
            return new DuckGroupMsgFileSendViewHolder(view, site, context);
        } else if (viewType == 107) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_file_receive, parent, false);
            return new DuckGroupMsgFileReceiveViewHolder(view, site, context);
        } else if (viewType > 100) {
            // TODO 未实现类型的消息类型
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_txt_receive, parent, false);
            // Any other type above 100 reuses the text receive layout. onBindViewHolder then
            // replaces its text with the unsupported-type string.
            return new DuckGroupMsgReceiveViewHolder(itemView, site, context);
        } else {
            // TODO 未实现类型的消息类型
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_msg_txt_send, parent, false);
            // All remaining types, including the 0 returned for an empty list, use the text send
            // layout.
            return new DuckGroupMsgSendViewHolder(itemView, site, context);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's own view type is used instead of recomputing it from the bean. That keeps
        // the cast in each branch matched to the class onCreateViewHolder built for the same
        // number.
        int viewType = holder.getItemViewType();
        // bean and position are final so the listeners below capture this bind's values. Holders
        // are recycled, so every branch attaches its listeners again on each bind, replacing those
        // from the previous message.
        final GroupMessageBean bean = messages.get(position);
        if (viewType == 1) {
            DuckGroupNoticeViewHolder duckHolder = (DuckGroupNoticeViewHolder) holder;
            duckHolder.bind(bean);
            // ItemTagClickListener parses this tag back into the position, so the tag must sit on
            // the same view that gets that listener.
            duckHolder.messageItemContent.setTag(position);
            duckHolder.messageItemContent.setOnClickListener(new ItemTagClickListener());
            duckHolder.messageItemContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the view's click handler does
                    // not also run when the finger lifts.
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            // Stores the touch-down point, which the long-press handler above passes on as x and
            // y.
            duckHolder.messageItemContent.setOnTouchListener(new TouchPositionListener());
        } else if (viewType == 2) {
            DuckGroupMsgSendViewHolder duckHolder = (DuckGroupMsgSendViewHolder) holder;
            duckHolder.bind(bean);
            duckHolder.duckMsgSendItemContent.setTag(position);
            duckHolder.duckMsgSendItemContent.setOnClickListener(new ItemTagClickListener());
            // For text rows the long press sits on the text view while the click sits on the
            // content container, so each view gets its own listener.
            duckHolder.duckMsgSendItemTxt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            duckHolder.duckMsgSendItemTxt.setOnTouchListener(new TouchPositionListener());
        } else if (viewType == 102) {
            final DuckGroupMsgReceiveViewHolder duckHolder = (DuckGroupMsgReceiveViewHolder) holder;
            duckHolder.bindMessage(bean);
            duckHolder.duckMsgReceiveItemContent.setTag(position);
            duckHolder.duckMsgReceiveItemContent.setOnClickListener(new ItemTagClickListener());
            // Only received rows have an avatar. Its click reports the bind-time position together
            // with the bean.
            duckHolder.duckMsgReceiveItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAvatarClick(v, position, bean);
                }
            });
            duckHolder.duckMsgReceiveItemTxt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            duckHolder.duckMsgReceiveItemTxt.setOnTouchListener(new TouchPositionListener());
        } else if (viewType == 3) {
            final DuckGroupMsgSendImageViewHolder duckImageHolder = (DuckGroupMsgSendImageViewHolder) holder;
            duckImageHolder.bind(bean);
            duckImageHolder.duckMsgSendItemContent.setTag(position);
            duckImageHolder.duckMsgSendItemContent.setOnClickListener(new ItemTagClickListener());
            duckImageHolder.duckMsgSendItemImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            duckImageHolder.duckMsgSendItemImage.setOnTouchListener(new TouchPositionListener());
        } else if (viewType == 103) {
            final DuckGroupMsgReceiveImageViewHolder duckImageHolder = (DuckGroupMsgReceiveImageViewHolder) holder;
            duckImageHolder.bindMessage(bean);
            duckImageHolder.duckMsgReceiveItemContent.setTag(position);
            duckImageHolder.duckMsgReceiveItemContent.setOnClickListener(new ItemTagClickListener());
            duckImageHolder.duckMsgReceiveItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAvatarClick(v, position, bean);
                }
            });
            duckImageHolder.duckMsgReceiveItemImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            duckImageHolder.duckMsgReceiveItemImage.setOnTouchListener(new TouchPositionListener());
        } else if (viewType == 6) {
            DuckGroupMsgWebNoticeViewHolder duckWebNoticeHolder = (DuckGroupMsgWebNoticeViewHolder) holder;
            duckWebNoticeHolder.bind(bean);
            // Stores this row's WebView under its msgId so callers of getWebViewMap can reach it.
            webViewMap.put(bean.getMessage().getMsgId(), duckWebNoticeHolder.mWebView);
            duckWebNoticeHolder.llDuckMsgItemWebNoticeParent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            duckWebNoticeHolder.llDuckMsgItemWebNoticeParent.setOnTouchListener(new TouchPositionListener());
            // Rows of type 6 get no position tag, so this click handler reads the bean directly
            // instead of going through ItemTagClickListener.
            duckWebNoticeHolder.llDuckMsgItemWebNoticeParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The content is parsed as web-notice JSON. A null or empty href makes the
                    // click do nothing, because TextUtils.isEmpty covers both cases.
                    String hrefUrl = ProtoJsonUtils.fromWebNoticeJson(bean.getMessage().getContent())
                            .getHrefURL();
                    if (!TextUtils.isEmpty(hrefUrl)) {
                        Uri uri = Uri.parse(hrefUrl);
                        // A new WebLinkOpener is built for each click, with the context cast to
                        // Activity.
                        new WebLinkOpener((Activity) context, site).open(uri);
                    }
                }
            });
        } else if (viewType == 5) {
            final DuckGroupMsgWebSendViewHolder duckWebSendHolder = (DuckGroupMsgWebSendViewHolder) holder;
            duckWebSendHolder.bind(bean);
            webViewMap.put(bean.getMessage().getMsgId(), duckWebSendHolder.mWebView);
            duckWebSendHolder.duckMsgSendItemContent.setTag(position);
            // A click opens the href when there is one. Otherwise it falls back to the holder's
            // jump plugin and does nothing when there is no plugin or no listener.
            duckWebSendHolder.llDuckMsgItemWebSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hrefUrl = ProtoJsonUtils.fromWebJson(bean.getMessage().getContent())
                            .getHrefURL();
                    if (!TextUtils.isEmpty(hrefUrl)) {
                        Uri uri = Uri.parse(hrefUrl);
                        new WebLinkOpener((Activity) context, site).open(uri);
                    } else {
                        // The plugin comes from the holder, so which plugin is used depends on
                        // what getJumpPlugin returns for this bean.
                        SitePlugin jumpPlugin = duckWebSendHolder.getJumpPlugin(bean);
                        if (listener != null && jumpPlugin != null) {
                            listener.onPluginClick(v, jumpPlugin);
                        }
                    }
                }
            });
            duckWebSendHolder.llDuckMsgItemWebSend.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            duckWebSendHolder.llDuckMsgItemWebSend.setOnTouchListener(new TouchPositionListener());
        } else if (viewType == 105) {
            final DuckGroupMsgWebReceiveViewHolder duckWebReceiveHolder = (DuckGroupMsgWebReceiveViewHolder) holder;
            duckWebReceiveHolder.bind(bean);
            webViewMap.put(bean.getMessage().getMsgId(), duckWebReceiveHolder.mWebView);
            duckWebReceiveHolder.duckMsgReceiveItemContent.setTag(position);
            duckWebReceiveHolder.llDuckMsgItemWebReceive.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    }
                    return true;
                }
            });
            // The receive click parses content the same way as the send variant. It also reports
            // onItemTagClick after the link or plugin step, with the bind-time position.
            duckWebReceiveHolder.llDuckMsgItemWebReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hrefUrl = ProtoJsonUtils.fromWebJson(bean.getMessage().getContent())
                            .getHrefURL();
                    if (!TextUtils.isEmpty(hrefUrl)) {
                        Uri uri = Uri.parse(hrefUrl);
                        new WebLinkOpener((Activity) context, site).open(uri);
                    } else {
                        SitePlugin jumpPlugin = duckWebReceiveHolder.getJumpPlugin(bean);
                        if (listener != null && jumpPlugin != null) {
                            listener.onPluginClick(v, jumpPlugin);
                        }
                    }
                    // This runs whether or not a link was opened or a plugin was found.
                    if (listener != null) {
                        listener.onItemTagClick(v, position);
                    }
                }
            });
            duckWebReceiveHolder.llDuckMsgItemWebReceive.setOnTouchListener(new TouchPositionListener());

            duckWebReceiveHolder.duckMsgReceiveItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(v, position, bean);
                    }
                }
            });
        } else if (viewType == 4) {
            final DuckGroupMsgAudioSendViewHolder duckAudioSendHolder = (DuckGroupMsgAudioSendViewHolder) holder;
            duckAudioSendHolder.bindMessage(bean);
            duckAudioSendHolder.duckMsgSendItemAudioContent.setTag(position);
            // Audio rows do not use ItemTagClickListener. A click instead passes the message and
            // the row's animation to onAudioClick.
            duckAudioSendHolder.duckMsgSendItemAudioContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drawable is read again at click time and must be an AnimationDrawable
                    // for this cast to succeed.
                    listener.onAudioClick(v, bean.getMessage(),
                            (AnimationDrawable) duckAudioSendHolder.audioIcon.getDrawable());
                }
            });
            // values().remove drops the first entry whose value equals this drawable, which is the
            // msgId this recycled holder showed before, and then the new msgId is added. For
            // example, a holder bound to message A and then recycled for B ends with only B mapped
            // to its drawable.
            audioDrawableMap.values().remove(duckAudioSendHolder.audioIcon.getDrawable());
            audioDrawableMap.put(bean.getMessage().getMsgId(), (AnimationDrawable)
                    duckAudioSendHolder.audioIcon.getDrawable());

            duckAudioSendHolder.duckMsgSendItemAudioContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            duckAudioSendHolder.duckMsgSendItemAudioContent.setOnTouchListener(new TouchPositionListener());
        } else if (viewType == 104) {
            final DuckGroupMsgAudioReceiveViewHolder duckAudioReceiveHolder = (DuckGroupMsgAudioReceiveViewHolder) holder;
            // The progress bar entry is moved to the new msgId in the same way before bindMessage
            // runs.
            progressBarMap.values().remove(duckAudioReceiveHolder.mProgressBar);
            progressBarMap.put(bean.getMessage().getMsgId(), duckAudioReceiveHolder.mProgressBar);

            duckAudioReceiveHolder.bindMessage(bean);
            duckAudioReceiveHolder.duckMsgReceiveItemAudioContent.setTag(position);
            // This is the same remove-then-put step for the received audio animation, done after
            // bindMessage.
            audioDrawableMap.values().remove(duckAudioReceiveHolder.audioIcon.getDrawable());
            audioDrawableMap.put(bean.getMessage().getMsgId(), (AnimationDrawable)
                    duckAudioReceiveHolder.audioIcon.getDrawable());
            duckAudioReceiveHolder.duckMsgReceiveItemAudioContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAudioClick(v, bean.getMessage(),
                            (AnimationDrawable) duckAudioReceiveHolder.audioIcon.getDrawable());
                }
            });
            duckAudioReceiveHolder.duckMsgReceiveItemAudioContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            // This avatar handler checks for a listener, but the click and long-press handlers of
            // the same row call it directly.
            duckAudioReceiveHolder.duckMsgReceiveItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(v, position, bean);
                    }
                }
            });
            duckAudioReceiveHolder.duckMsgReceiveItemAudioContent.setOnTouchListener(new TouchPositionListener());
        } else if (viewType == 7) {
            DuckGroupMsgFileSendViewHolder duckFileSendHolder = (DuckGroupMsgFileSendViewHolder) holder;
            duckFileSendHolder.bindMessage(bean);
            duckFileSendHolder.cvDuckMsgItemFileSendContent.setTag(position);
            duckFileSendHolder.cvDuckMsgItemFileSendContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFileClick(v, bean);
                    }
                }
            });
            duckFileSendHolder.cvDuckMsgItemFileSendContent.setOnTouchListener(new TouchPositionListener());
            duckFileSendHolder.cvDuckMsgItemFileSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
        } else if (viewType == 107) {
            DuckGroupMsgFileReceiveViewHolder duckFileReceiveHolder = (DuckGroupMsgFileReceiveViewHolder) holder;
            // The file receive holder is given context and site again at bind time, in addition to
            // its constructor.
            duckFileReceiveHolder.bindMessage(bean, context, site);
            duckFileReceiveHolder.cvDuckMsgItemFileReceiveContent.setTag(position);
            duckFileReceiveHolder.duckMsgReceiveItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(v, position, bean);
                    }
                }
            });
            duckFileReceiveHolder.cvDuckMsgItemFileReceiveContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFileClick(v, bean);
                    }
                }
            });
            // The touch listener goes on the same card as the long press, so onItemLongPress gets
            // the point where this card was pressed.
            duckFileReceiveHolder.cvDuckMsgItemFileReceiveContent.setOnTouchListener(new TouchPositionListener());
            duckFileReceiveHolder.cvDuckMsgItemFileReceiveContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
        } else if (viewType > 100) {
            // TODO 全部的未实现消息类型；
            DuckGroupMsgReceiveViewHolder duckHolder = (DuckGroupMsgReceiveViewHolder) holder;
            duckHolder.bindMessage(bean);
            // bindMessage fills the row first, then the text is overwritten with the
            // unsupported-type string so the message body is not shown.
            duckHolder.duckMsgReceiveItemTxt.setText(context.getString(R.string.duck_string_unsupport_message_type));
            duckHolder.duckMsgReceiveItemContent.setTag(position);
            duckHolder.duckMsgReceiveItemContent.setOnClickListener(new ItemTagClickListener());
            duckHolder.duckMsgReceiveItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(v, position, bean);
                    }
                }
            });
            duckHolder.duckMsgReceiveItemContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            duckHolder.duckMsgReceiveItemContent.setOnTouchListener(new TouchPositionListener());
        } else {
            // TODO 全部的未实现消息类型；
            DuckGroupMsgSendViewHolder duckHolder = (DuckGroupMsgSendViewHolder) holder;
            // Types at or below 100 with no branch of their own are bound as plain text send rows,
            // with no replacement text.
            duckHolder.bind(bean);
            duckHolder.duckMsgSendItemContent.setTag(position);
            duckHolder.duckMsgSendItemContent.setOnClickListener(new ItemTagClickListener());
            duckHolder.duckMsgSendItemContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPress(v, bean, lastTouchX, lastTouchY);
                    return true;
                }
            });
            duckHolder.duckMsgSendItemContent.setOnTouchListener(new TouchPositionListener());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // When the list is empty this returns 0, which onCreateViewHolder maps to the text send
        // layout.
        if (messages.isEmpty()) {
            return 0;
        }
        // Types 1 and 6 return as they are whatever the sender, so they never get the +100 offset
        // and have one layout each.
        if (messages.get(position).getMessage().getMsgType() == 1) {
            return 1;
        } else if (messages.get(position).getMessage().getMsgType() == 6) {
            return 6;
        } else {
            // The sender check compares getFromUserId with site.getExtraConfig(), and a match
            // keeps msgType as the view type. For example, msgType 3 gives 3 (send image) on a
            // match and 103 (receive image) otherwise. An unhandled msgType 9 becomes 9 or 109 and
            // lands in the fallback branches.
            if (messages.get(position).getMessage().getFromUserId().equals(site.getExtraConfig())) {
                return messages.get(position).getMessage().getMsgType();
            } else {
                return messages.get(position).getMessage().getMsgType() + 100;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The null check returns 0 rather than calling size on a missing list.
        return messages != null ? messages.size() : 0;
    }

    /**
     * Replaces any earlier listener. Rows already bound use it at once, because their handlers
     * read the field when they fire.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Row callbacks. position is the adapter position captured at bind time, and x and y in
     * onItemLongPress are raw screen coordinates of the last touch-down.
     */
    public interface OnItemActionListener {
        void onItemTagClick(View v, int position);

        void onAvatarClick(View v, int position, GroupMessageBean bean);

        void onFileClick(View view, GroupMessageBean bean);

        void onItemLongPress(View v, GroupMessageBean bean, int x, int y);

        void onAudioClick(View view, SiteGroupMessage groupMessage, AnimationDrawable anim);

        void onPluginClick(View view, SitePlugin plugin);
    }

    /**
     * Shared click handler for rows whose tagged view holds a position. It reads the tag through
     * toString and parseInt, so an integer tag must be set before any click. It does nothing while
     * the listener is null.
     */
    class ItemTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = Integer.parseInt(v.getTag().toString());
                listener.onItemTagClick(v, position);
            }
        }
    }

    /**
     * Only ACTION_DOWN updates the shared coordinates, so a long press reports where the finger
     * first went down. Returning false leaves the event unconsumed, so the view's own click and
     * long-click handling still runs.
     */
    class TouchPositionListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchX = (int) motionEvent.getRawX();
                lastTouchY = (int) motionEvent.getRawY();
            }
            return false;
        }
    }

    /**
     * The new row is indexed by msgId and only the inserted item is notified, so RecyclerView
     * shifts the other rows without rebinding them.
     */
    public void prependMessage(GroupMessageBean bean) {
        messages.add(0, bean);
        messageMap.put(bean.getMessage().getMsgId(), bean);
        notifyItemInserted(0);
    }

    public void removeMessage(GroupMessageBean bean) {
        // List.remove relies on equals and removes only the first match. The full
        // notifyDataSetChanged that follows rebinds every row, which refreshes all tags and
        // captured positions.
        messages.remove(bean);
        messageMap.remove(bean.getMessage().getMsgId());
        notifyDataSetChanged();
    }

    public void appendMessages(List<GroupMessageBean> newMsgs) {
        // containsAll is true for an empty list, so empty input returns without a notification.
        // When only some of the new beans are already present, every element of newMsgs is still
        // appended.
        if (messages.containsAll(newMsgs)) {
            return;
        }
        // The old size is both the insert point and the first new position. For example, 20
        // messages plus 5 new ones notifies positions 20 to 24.
        int position = messages.size();
        messages.addAll(position, newMsgs);
        for (GroupMessageBean msg : newMsgs) {
            messageMap.put(msg.getMessage().getMsgId(), msg);
        }
        notifyItemRangeInserted(position, newMsgs.size());
    }

    public GroupMessageBean getLastMessage() {
        // The list must not be empty: with size 0 the index is -1 and get throws
        // IndexOutOfBoundsException.
        return messages.get(messages.size() - 1);
    }

    public void reloadMessage(String msgId) {
        GroupMessageBean bean = messageMap.get(msgId);
        // Loads the stored message for this site's row id. Nothing changes unless both the
        // in-memory bean and the stored message exist.
        SiteGroupMessage groupMessage = SiteGroupMessageManager.findMessage(msgId, site.getRowId());
        if (bean != null && groupMessage != null) {
            // The bean is changed in place, so updateMessage locates the same object in the list
            // and rebinds its row.
            bean.setMessage(groupMessage);
            updateMessage(bean);
        }
    }

    public void updateMessage(GroupMessageBean bean) {
        // indexOf gives -1 for an absent bean and the range check rejects it, so unknown beans
        // leave the list and the views untouched.
        int position = getPositionOf(bean);
        if (position >= 0 && messages.size() > position) {
            messages.set(position, bean);
            messageMap.put(bean.getMessage().getMsgId(), bean);
            notifyItemChanged(position);
        }
    }

    public int getPositionOf(GroupMessageBean bean) {
        // Uses GroupMessageBean's equals and returns -1 when the bean is absent.
        return messages.indexOf(bean);
    }

    public GroupMessageBean getFirstMessage() {
        // An empty list yields null here, whereas getLastMessage throws in the same case.
        if (messages.isEmpty()) {
            return null;
        }
        return messages.get(0);
    }

    public void clearMessages() {
        // The list and its index are cleared together. webViewMap, audioDrawableMap and
        // progressBarMap keep their entries.
        messages.clear();
        messageMap.clear();
        notifyDataSetChanged();
    }

    public AnimationDrawable getAudioDrawable(String msgId) {
        // Returns null when no audio row has been bound for msgId. Because of recycling, a message
        // whose holder was reused for another audio row no longer has an entry.
        return audioDrawableMap.get(msgId);
    }

    public ProgressBar getProgressBar(String msgId) {
        // Only received audio rows add entries, so a msgId from a sent audio message returns null.
        return progressBarMap.get(msgId);
    }

    /**
     * Returns the adapter's own map, so callers see later binds and any change they make affects
     * this adapter.
     */
    public Map<String, WebView> getWebViewMap() {
        return webViewMap;
    }
}
