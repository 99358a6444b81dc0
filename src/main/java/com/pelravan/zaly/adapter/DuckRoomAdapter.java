package com.pelravan.zaly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.basic.loader.ProfileLoadCallback;
import com.pelravan.zaly.basic.loader.ProfileLoader;
import com.pelravan.zaly.basic.mvp.DuckShowQRCodePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckShowQRCodeContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.bralavex.proto.core.MessageOuterClass;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：群聊（roomType 0）显示群名和群头像，单聊（roomType 1）显示对方昵称和头像，
 * 另有最后一条消息、时间和未读数；左滑可删除。
 */
public class DuckRoomAdapter extends RecyclerView.Adapter<DuckRoomAdapter.RoomViewHolder> {

    private final Context context;
    private final List<RoomItem> rooms = new ArrayList<>();
    private Site site;
    private ItemActionListener listener;

    public DuckRoomAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public void clear() {
        rooms.clear();
    }

    public void addSessions(List<RoomItem> roomItems) {
        rooms.addAll(roomItems);
    }

    public RoomItem getSession(int position) {
        return rooms.get(position);
    }

    public void removeSession(int position) {
        rooms.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isEmpty() {
        return rooms.isEmpty();
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_room, parent, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RoomViewHolder holder, int position) {
        RoomItem room = rooms.get(position);
        String name = room.getRoomId();
        String lastMessage = "";
        if (room.getRoomType() == 0) {
            SiteGroup group = SiteGroupManager.findByIdAndName(site.getRowId(), room.getRoomId());
            if (group != null) {
                name = group.getName3();
                ImageLoader.loadAvatar(context, holder.avatar, group.getAvatar2(), site);
            } else {
                // 群资料还没有保存（例如被拉进群后第一次收到群消息）：取到并保存后刷新列表
                DuckShowQRCodePresenter groupLoader = new DuckShowQRCodePresenter();
                groupLoader.attachView(new DuckShowQRCodeContract.View() {
                    @Override
                    public void onCreateImageSuccess(Bitmap bitmap) {
                    }

                    @Override
                    public void onLoadGroupProfileSuccess(SiteGroup siteGroup) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadUserProfileSuccess(SiteUser siteUser) {
                    }
                });
                groupLoader.loadGroupProfile(room.getRoomId(), site);
            }
            SiteGroupMessage message = SiteGroupMessageManager.findMessage(room.getLastMsgId(), site.getRowId());
            if (message != null) {
                lastMessage = summary(message.getMsgType(), message.getContent());
            }
        } else {
            SiteUser user = SiteUserRepository.findUser(site.getRowId(), room.getRoomId());
            if (user != null) {
                name = user.getNickname();
                ImageLoader.loadAvatar(context, holder.avatar, user.getAvatar(), site);
            } else {
                // 对方资料还没有保存（例如陌生人发来的消息）：取到后刷新列表
                new ProfileLoader(new ProfileLoadCallback<SiteUser>() {
                    @Override
                    public void doAfter(SiteUser result) {
                        if (result != null) {
                            notifyDataSetChanged();
                        }
                    }
                }).load(site, room.getRoomId());
            }
            SiteU2Message message = SiteMessageRepository.findMessage(site.getRowId(), room.getLastMsgId());
            if (message != null) {
                lastMessage = summary(message.getMsgType(), message.getContent());
            }
        }
        holder.name.setText(name);
        holder.message.setText(lastMessage);
        holder.time.setText(room.getUpdateTime() > 0 ? TimeFormatter.formatTime(room.getUpdateTime()) : "");
        holder.unread.setText(unreadText(room.getUnreadCount()));
        holder.unread.setVisibility(room.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemDelete(v, holder.getAdapterPosition(), holder.swipeMenu);
                }
            }
        });
    }

    /**
     * 未读数超过 99 时显示 "99+"。
     */
    public static String unreadText(int unreadCount) {
        return unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
    }

    private String summary(int msgType, String content) {
        switch (msgType) {
            case MessageOuterClass.MessageType.MessageText_VALUE:
                return ProtoJsonUtils.fromTextJson(content);
            case MessageOuterClass.MessageType.MessageNotice_VALUE:
                return ProtoJsonUtils.fromNoticeJson(content);
            case MessageOuterClass.MessageType.MessageImage_VALUE:
                return context.getString(R.string.duck_room_msg_image);
            case MessageOuterClass.MessageType.MessageAudio_VALUE:
                return context.getString(R.string.duck_room_msg_audio);
            case MessageOuterClass.MessageType.MessageDocument_VALUE:
                return context.getString(R.string.duck_room_msg_file);
            case MessageOuterClass.MessageType.MessageWeb_VALUE:
            case MessageOuterClass.MessageType.MessageWebNotice_VALUE:
                return context.getString(R.string.duck_room_msg_web);
            default:
                return "";
        }
    }

    public interface ItemActionListener {
        void onItemClick(View view, int position);

        void onItemDelete(View view, int position, EasySwipeMenuLayout easySwipeMenuLayout);
    }

    static class RoomViewHolder extends RecyclerView.ViewHolder {
        final EasySwipeMenuLayout swipeMenu;
        final View content;
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final TextView message;
        final TextView unread;
        final View delete;

        RoomViewHolder(View view) {
            super(view);
            swipeMenu = view.findViewById(R.id.duck_esm_item_room);
            content = view.findViewById(R.id.rl_duck_room_item_content);
            avatar = view.findViewById(R.id.iv_duck_room_item_avatar);
            name = view.findViewById(R.id.tv_duck_room_item_name);
            time = view.findViewById(R.id.tv_duck_room_item_time);
            message = view.findViewById(R.id.tv_duck_room_item_msg);
            unread = view.findViewById(R.id.tv_duck_room_item_unread);
            delete = view.findViewById(R.id.btn_duck_room_item_delete);
        }
    }
}
