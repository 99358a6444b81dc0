/*
 * Shows the room list for the current site in a RecyclerView and lets the user open or delete a
 * room. onResume resolves the current site from the stored site id, hands it to the adapter and
 * asks the presenter to load rooms. The presenter answers through onLoadRoomSuccess or
 * onLoadRoomDatasFailed, which refill the adapter and switch the status helper between content and
 * the empty layout. An ImEvent with action 501 for the shown site reloads the list. EventBus
 * registration in onCreateView is paired with unregistration in onDestroyView.
 */
package com.pelravan.zaly.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.message.DuckGroupMessageActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.adapter.DuckRoomAdapter;
import com.pelravan.zaly.basic.BaseFragment;
import com.pelravan.zaly.basic.mvp.ChatRoomPresenter;
import com.pelravan.zaly.basic.mvp.contract.MessageContract;
import com.pelravan.zaly.bean.event.ImEvent;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.widget.SimpleDividerDecoration;
import com.pelravan.zaly.widget.status.LoadingStatusHelper;
import com.blankj.utilcode.util.SPUtils;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天室fragment
 */
public class ChatRoomFragment extends BaseFragment<MessageContract.View, ChatRoomPresenter> implements
        DuckRoomAdapter.ItemActionListener, MessageContract.View {
    /**
     * Bound by ButterKnife.bind in onCreateView and released by unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.duck_rv_fragment_room)
    RecyclerView duckRvFragmentRoom;
    Unbinder unbinder;
    DuckRoomAdapter roomAdapter;
    /**
     * Site whose rooms are shown, or null until onResume first finds a current site. Its row id is
     * compared with the stored current site to detect a switch.
     */
    private Site site;
    /**
     * Wraps the inflated view. Its empty layout is used when there is no site, no rooms, or a
     * failed load.
     */
    private LoadingStatusHelper statusView;

    /**
     * Runs on the main thread. Only action 501 is handled, and only when the event's key_site_id
     * equals the shown site's row id, so events for other sites never reload this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomEvent(ImEvent event) {
        Bundle bundle = null;
        switch (event.getAction()) {
            case 501:
                bundle = event.getBundle();
                long siteId = bundle.getLong("key_site_id");
                if (null != site && site.getRowId().equals(siteId)) {
                    presenter.loadRooms(site);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.duck_fragment_message, container, false);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        initStatusView(view);
        roomAdapter = new DuckRoomAdapter(getActivity());
        duckRvFragmentRoom.setLayoutManager(new LinearLayoutManager(getActivity()));
        duckRvFragmentRoom.addItemDecoration(new SimpleDividerDecoration(getActivity(), 0));
        duckRvFragmentRoom.setAdapter(roomAdapter);
        roomAdapter.setListener(this);
        return view;
    }

    private void initStatusView(View view) {
        statusView = LoadingStatusHelper.wrap(view);
        statusView.setEmptyResource(R.layout.duck_status_chat_room_none);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to site id 1 when no current site id has been stored.
        Site currentSite = SiteManager.getSite(SPUtils.getInstance().getLong(
                "key_current_site_id", 1L));
        // With no resolvable site the list is emptied and no load is requested.
        if (currentSite == null) {
            roomAdapter.clear();
            roomAdapter.notifyDataSetChanged();
            statusView.showEmpty();
            return;
        }
        if (null == site) {
            site = currentSite;
        } else {
            // On a site switch the previous site's rooms are cleared and the empty layout shown at
            // once, so they are not visible while the new site's rooms load.
            if (!site.getRowId().equals(currentSite.getRowId())) {
                roomAdapter.clear();
                roomAdapter.notifyDataSetChanged();
                statusView.showEmpty();
            }
            site = currentSite;
        }
        roomAdapter.setSite(site);
        // Runs on every resume, so returning to the fragment always reloads the rooms.
        presenter.loadRooms(site);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        RoomItem roomItem = roomAdapter.getSession(position);
        // A type 0 room opens DuckGroupMessageActivity with its chat id as key_group_id. Type 1
        // opens DuckU2MessageActivity with it as key_user_id. Any other type does nothing.
        if (roomItem.getType() == 0) {
            Intent intent = new Intent(getActivity(), DuckGroupMessageActivity.class);
            intent.putExtra("key_site", site);
            intent.putExtra("key_group_id", roomItem.getChatId());
            startActivity(intent);
        } else if (roomItem.getType() == 1) {
            Intent intent = new Intent(getActivity(), DuckU2MessageActivity.class);
            intent.putExtra("key_site", site);
            intent.putExtra("key_user_id", roomItem.getChatId());
            startActivity(intent);
        }
    }

    @Override
    public void onItemDelete(View view, int position, EasySwipeMenuLayout easySwipeMenuLayout) {
        // The item is read before removal, because afterwards the position no longer points to it.
        RoomItem roomItem = roomAdapter.getSession(position);
        roomAdapter.removeSession(position);
        if (roomAdapter.isEmpty()) {
            statusView.showEmpty();
        } else {
            statusView.showContent();
        }
        // Only type 0 goes to SiteGroupMessageManager. Every other type, not just 1, goes to
        // deleteMessagesForChat. The room record itself is then deleted by its own id.
        if (roomItem.getType() == 0) {
            SiteGroupMessageManager.deleteMessages(site.getRowId(), roomItem.getChatId());
        } else {
            SiteMessageRepository.deleteMessagesForChat(site.getRowId(), roomItem.getChatId());
        }
        SiteRoomManager.deleteById(roomItem.getId());
        // Closes the swipe menu of the row that raised the delete.
        easySwipeMenuLayout.resetStatus();
    }

    @Override
    public void onLoadRoomDatasFailed(TaskException e) {
        // A failed load ends in the same empty state as an empty result.
        roomAdapter.clear();
        roomAdapter.notifyDataSetChanged();
        statusView.showEmpty();
    }

    @Override
    public void onLoadRoomSuccess(List<RoomItem> roomItems) {
        // Results replace the adapter's contents rather than being appended to them.
        roomAdapter.clear();
        if (roomItems.isEmpty()) {
            roomAdapter.clear();
            roomAdapter.notifyDataSetChanged();
            statusView.showEmpty();
        } else {
            statusView.showContent();
            roomAdapter.addSessions(roomItems);
            roomAdapter.notifyDataSetChanged();
        }
    }
}
