/*
 * Lists the friends of the current site. A header row holds add-friend, group-list and new-friend
 * entries plus a badge with the pending apply count. The list also has an index bar, a
 * SuspensionDecoration and a footer showing the friend count. loadContacts resolves the current
 * site and requests a cached friend list, a network friend list and the apply list from the
 * presenter. onLoadFriendListSuccess rebuilds the shared contacts list that the adapter,
 * decoration and index bar read. Loading happens in onCreateView, on every onResume, and on a
 * sticky BundleEvent with action 1. setupViews must run first, because the other steps use the
 * adapter, decoration and badge it creates.
 */
package com.pelravan.zaly.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckNewFriendActivity;
import com.pelravan.zaly.activitys.group.DuckGroupChatListActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.activitys.search.DuckSearchActivity;
import com.pelravan.zaly.activitys.search.DuckSearchFriendActivity;
import com.pelravan.zaly.adapter.DuckContactsAdapter;
import com.pelravan.zaly.basic.BaseFragment;
import com.pelravan.zaly.basic.mvp.ContactsPresenter;
import com.pelravan.zaly.basic.mvp.contract.ContactsContract;
import com.pelravan.zaly.bean.ContactBean;
import com.pelravan.zaly.bean.event.BundleEvent;
import com.pelravan.zaly.bean.event.FriendEvent;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.widget.DuckContactsIndexBar;
import com.pelravan.zaly.widget.SimpleDividerDecoration;
import com.pelravan.zaly.widget.SuspensionDecoration;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bralavex.proto.site.ApiFriendApplyList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人页面
 */
public class ContactsFragment extends BaseFragment<ContactsContract.View, ContactsPresenter> implements
        View.OnClickListener, DuckContactsAdapter.OnContactClickListener,
        ContactsContract.View, XRecyclerView.LoadingListener {
    @BindView(R.id.rv_duck_fragment_contacts)
    XRecyclerView mRecyclerView;
    @BindView(R.id.ib_duck_fragment_index_bar)
    DuckContactsIndexBar ibDuckFragmentIndexBar;
    @BindView(R.id.tvSideBarHint)
    TextView tvSideBarHint;
    Unbinder unbinder;
    /**
     * Found in the header view rather than through ButterKnife, so unbind does not clear it.
     */
    TextView friendApplyBadge;
    private DuckContactsAdapter contactsAdapter;
    private LinearLayoutManager layoutManager;
    private SuspensionDecoration stickyDecoration;
    /**
     * Created once in the constructor and only cleared or refilled in place. The same instance is
     * handed to the adapter and the decoration.
     */
    private List<ContactBean> contacts;
    /**
     * Set by loadContacts and null when no current site exists. It is passed as key_site to every
     * screen opened from here.
     */
    private Site site;

    public ContactsFragment() {
        contacts = new ArrayList<>();
    }

    /**
     * Action 1124 only refreshes the badge from the app's stored count. The list is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFriendEvent(FriendEvent event) {
        switch (event.getAction()) {
            case 1124:
                updateFriendApplyBadge();
                break;
        }
    }

    /**
     * Because the event is sticky, an action-1 event posted before registration is delivered when
     * onCreateView registers. That happens after setupViews, so the adapter exists when the list
     * is cleared and reloaded for the current site.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSiteEvent(BundleEvent event) {
        if (event.getAction() == 1) {
            clearContacts();
            loadContacts();
        }
    }

    /**
     * Resolves the current site, defaulting to id 1. If it is missing the list is cleared.
     * Otherwise the three presenter loads are started for that site, and the badge is refreshed
     * from the app's count.
     */
    private void loadContacts() {
        site = SiteManager.getSite(SPUtils.getInstance().getLong(
                "key_current_site_id", 1L));
        if (site == null) {
            clearContacts();
            return;
        }
        contactsAdapter.setSite(site);
        presenter.loadFriendListFromCache(site);
        // The friend list is requested with arguments 0 and 200.
        presenter.loadFriendList(site, 0, 200);
        presenter.loadFriendApplyList(site);
        updateFriendApplyBadge();
    }

    /**
     * Empties the shared list in place and notifies the adapter. The footer hides because the size
     * is now 0.
     */
    private void clearContacts() {
        contacts.clear();
        contactsAdapter.notifyDataSetChanged();
        updateFooter(contacts.size());
    }

    /**
     * With no site the count is 0. A count of 0 or less hides the badge and clears its text; for
     * example, 3 shows "3".
     */
    private void updateFriendApplyBadge() {
        int count = site == null ? 0 : DuckChatApp.getInstance().getFriendApplyCount(site.getRowId());
        if (count > 0) {
            friendApplyBadge.setText(String.valueOf(count));
            friendApplyBadge.setVisibility(View.VISIBLE);
        } else {
            friendApplyBadge.setText("");
            friendApplyBadge.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from where the view is later
        // attached.
        View view = inflater.inflate(R.layout.duck_fragment_contacts, null);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        EventBus.getDefault().register(this);
        refreshContactViews();
        loadContacts();
        return view;
    }

    private void setupViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The activity's content view is used only to supply layout params. With false the header
        // is not attached there and is added to the list as a header below.
        View headerView = inflater.inflate(R.layout.duck_include_contact_header,
                (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        friendApplyBadge = headerView.findViewById(R.id.tv_fragment_contact_friend_apply);
        headerView.findViewById(R.id.duck_fragment_contact_add_friend).setOnClickListener(this);
        headerView.findViewById(R.id.duck_fragment_contact_group_chat).setOnClickListener(this);
        headerView.findViewById(R.id.duck_fragment_contact_new_friend).setOnClickListener(this);
        mRecyclerView.setLoadingListener(this); // 设置加载监听
        mRecyclerView.setLoadingMoreProgressStyle(0);// 设置底部样式
        contactsAdapter = new DuckContactsAdapter(getActivity());
        mRecyclerView.setAdapter(contactsAdapter);
        // Pull-to-refresh is off, which is why onRefresh is empty.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setLimitNumberToCallLoadMore(5);
        stickyDecoration = new SuspensionDecoration(getActivity(), contacts);
        stickyDecoration.setHeaderViewCount(2);
        mRecyclerView.addItemDecoration(stickyDecoration);
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(getActivity(), 0,
                SizeUtils.dp2px(1), getResources().getColor(R.color.dividecolor)));
        ibDuckFragmentIndexBar.setHintView(tvSideBarHint).setIndexFromData(false).setLayoutManager(layoutManager);
        contactsAdapter.setOnContactClickListener(this);
    }

    /**
     * Pushes the shared list to the adapter, footer, index bar and decoration. Called once at
     * creation and again after each successful load.
     */
    private void refreshContactViews() {
        contactsAdapter.setContacts(contacts);
        updateFooter(contacts.size());
        ibDuckFragmentIndexBar.setContacts(contactsAdapter.getContacts()).invalidate();
        stickyDecoration.setItems(contactsAdapter.getContacts());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView already calls loadContacts, so the first showing of the fragment requests
        // the loads twice.
        loadContacts();
        updateFooter(contacts.size());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadFriendApplyListFailed(TaskException e) {

    }

    @Override
    public void onLoadFriendApplyListSuccess(ApiFriendApplyList.ApiFriendApplyListResponse listResponse, Site currentSite) {

    }

    @Override
    public void onContactClick(View view, ContactBean contactBean) {
        Intent intent = new Intent(getActivity(), DuckU2MessageActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_user_id", contactBean.getSiteUser().getUserId());
        startActivity(intent);
    }

    /**
     * A result is dropped and the list cleared when no site is shown or the result belongs to
     * another site. For example, a reply for site 2 that arrives after switching to site 3 is
     * discarded. Otherwise each SiteUser becomes a ContactBean with top set to false.
     */
    @Override
    public void onLoadFriendListSuccess(List<SiteUser> siteUsers, Site currentSite) {
        if (site == null || currentSite == null) {
            clearContacts();
            return;
        }
        if (!site.getRowId().equals(currentSite.getRowId())) {
            clearContacts();
            return;
        }
        contacts.clear();
        for (SiteUser siteUser : siteUsers) {
            ContactBean contactBean = new ContactBean();
            contactBean.setSiteUser(siteUser);
            contactBean.setTop(false);
            contacts.add(contactBean);
        }
        refreshContactViews();
        contactsAdapter.notifyDataSetChanged();
        updateFooter(contacts.size());
    }

    @Override
    public void onLoadFriendListFailed(TaskException e) {

    }

    /**
     * openNewFriend, openGroupChatList and openSearchFriend each pass the current site, possibly
     * null, as key_site.
     */
    public void openNewFriend() {
        Intent intent = new Intent(getActivity(), DuckNewFriendActivity.class);
        intent.putExtra("key_site", site);
        startActivity(intent);
    }

    public void openGroupChatList() {
        Intent intent = new Intent(getActivity(), DuckGroupChatListActivity.class);
        intent.putExtra("key_site", site);
        startActivity(intent);
    }

    public void openSearchFriend() {
        Intent intent = new Intent(getActivity(), DuckSearchFriendActivity.class);
        intent.putExtra("key_site", site);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.duck_fragment_contact_add_friend:
                openSearchFriend();
                break;
            case R.id.duck_fragment_contact_group_chat:
                openGroupChatList();
                break;
            case R.id.duck_fragment_contact_new_friend:
                openNewFriend();
                break;
        }
    }


    /**
     * Load-more always ends at once and marks the list as having no more data.
     */
    @Override
    public void onLoadMore() {
        mRecyclerView.loadMoreComplete();
        mRecyclerView.setNoMore(true);
    }

    @OnClick(R.id.duck_search_bar_content)
    public void onSearch() {
        Intent intent = new Intent(getActivity(), DuckSearchActivity.class);
        intent.putExtra("key_site", site);
        startActivity(intent);
    }

    /**
     * A size of 0 hides the footer. Otherwise the footer is shown, put in its no-more state, and
     * labelled with the count formatted into duck_fragment_friend_nums; for example, 12 friends
     * puts 12 into that string.
     */
    public void updateFooter(int contactSize) {
        if (0 == contactSize) {
            mRecyclerView.getDefaultFootView().setVisibility(View.GONE);
        } else {
            mRecyclerView.getDefaultFootView().setVisibility(View.VISIBLE);
            mRecyclerView.loadMoreComplete();
            mRecyclerView.setNoMore(true);
            mRecyclerView.getDefaultFootView().setNoMoreHint(
                    String.format(getString(R.string.duck_fragment_friend_nums), contactSize));
        }
    }
}
