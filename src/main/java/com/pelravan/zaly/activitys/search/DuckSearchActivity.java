/*
 * Search screen for one site. Each change to the search field sends the trimmed keyword to the
 * presenter twice, once for friends and once for groups, and the presenter answers through
 * loadUserFriendSuccess and loadUserGroupSuccess, which show or hide the two lists. A tap on a
 * result opens the matching chat screen and closes this one, while "more" opens a detail search
 * that carries the same keyword. The Site from the starting intent is shared by all of these
 * steps.
 */
package com.pelravan.zaly.activitys.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.message.DuckGroupMessageActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.adapter.DuckSearchAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckSearchPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckSearchContract;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.widget.SimpleDividerDecoration;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class DuckSearchActivity extends BaseMvpActivity<DuckSearchContract.View, DuckSearchPresenter>
        implements TextWatcher, DuckSearchAdapter.SearchActionListener,DuckSearchContract.View {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.duck_rv_search_friend)
    XRecyclerView duckRvSearchFriend;
    @BindView(R.id.duck_rv_search_group)
    XRecyclerView duckRvSearchGroup;
    @BindView(R.id.duck_et_search_edit)
    EditText duckEtSearchEdit;

    /**
     * Read from the intent in onCreate; the toolbar title, each search and each navigation intent
     * use it, so the starting intent must carry a Site under key_site.
     */
    private Site site;

    /**
     * Each adapter reports clicks back to this activity through setListener.
     */
    DuckSearchAdapter friendAdapter;
    DuckSearchAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_search);

        // Must follow setContentView so the views exist, and must come before the setup calls,
        // which use the bound fields.
        ButterKnife.bind(this);
        site = getIntent().getParcelableExtra("key_site");
        duckEtSearchEdit.addTextChangedListener(this);
        setupToolbar();
        setupFriendList();
        setupGroupList();

        KeyboardUtils.showSoftInput(this);
    }

    private void setupGroupList() {
        // Built around a header TextView that is 30dp tall with 10dp of left padding; at a density
        // of 2 that is 60px high with 20px of padding.
        this.groupAdapter = new DuckSearchAdapter(DuckSearchAdapter.SearchType.Group, this, true);

        TextView header = new TextView(this);
        header.setBackgroundColor(getResources().getColor(R.color.white));
        header.setText(getText(R.string.duck_activity_search_group_title));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));

        int p = ConvertUtils.dp2px(10);
        header.setPadding(p, 0, 0, 0);
        header.setLayoutParams(params);
        header.setGravity(Gravity.CENTER_VERTICAL);
        duckRvSearchGroup.addHeaderView(header);
        // Pull-to-refresh and load-more are both turned off, so the list shows only the items the
        // adapter is given.
        duckRvSearchGroup.setLoadingMoreEnabled(false);
        duckRvSearchGroup.setPullRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        duckRvSearchGroup.setLayoutManager(layoutManager);
        duckRvSearchGroup.addItemDecoration(new SimpleDividerDecoration(this, 0));
        duckRvSearchGroup.setAdapter(groupAdapter);
        this.groupAdapter.setListener(this);
    }

    /**
     * Same layout as the group list, with the friend title and the Friend search type.
     */
    private void setupFriendList() {
        friendAdapter = new DuckSearchAdapter(DuckSearchAdapter.SearchType.Friend, this, true);
        TextView header = new TextView(this);
        header.setBackgroundColor(getResources().getColor(R.color.white));
        header.setText(getText(R.string.duck_activity_search_friend_title));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        params.setMargins(0, 0, 0, 0);
        int p = ConvertUtils.dp2px(10);
        header.setPadding(p, 0, 0, 0);
        header.setLayoutParams(params);
        header.setGravity(Gravity.CENTER_VERTICAL);
        duckRvSearchFriend.addHeaderView(header);
        duckRvSearchFriend.setLoadingMoreEnabled(false);
        duckRvSearchFriend.setPullRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        duckRvSearchFriend.setLayoutManager(layoutManager);
        duckRvSearchFriend.addItemDecoration(new SimpleDividerDecoration(this, 0));
        duckRvSearchFriend.setAdapter(friendAdapter);
        this.friendAdapter.setListener(this);
    }

    private void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getName2 runs on the Site from the intent, so a missing key_site extra fails here in
        // onCreate.
        tvDuckToolbarTitle.setText(site.getName2());
    }

    /**
     * A null or empty result hides the list, so no results of an earlier keyword stay shown.
     */
    @Override
    public void loadUserFriendSuccess(List<SiteUser> result) {
        if (null == result || result.isEmpty()) {
            hideFriendList();
        } else {
            this.friendAdapter.setItems(result);
            duckRvSearchFriend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like the friend callback: hiding only sets the list to GONE, so the adapter keeps its
     * earlier items until the next non-empty result replaces them.
     */
    @Override
    public void loadUserGroupSuccess(List<SiteGroup> result) {
        if (null == result || result.isEmpty()) {
            hideGroupList();
        } else {
            this.groupAdapter.setItems(result);
            duckRvSearchGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means a field holding only spaces counts as empty and hides both lists instead
        // of searching.
        String key = s.toString().trim();
        if (!TextUtils.isEmpty(key)) {
            // Both queries run on every edit, so typing "ab" sends two friend queries and two
            // group queries, one pair after each letter.
            presenter.loadFriend(site, key);
            presenter.loadGroup(site, key);
        } else {
            hideFriendList();
            hideGroupList();
        }
    }

    private void hideFriendList() {
        duckRvSearchFriend.setVisibility(View.GONE);
    }

    private void hideGroupList() {
        duckRvSearchGroup.setVisibility(View.GONE);
    }

    /**
     * The cancel control closes the screen without opening any other.
     */
    @OnClick(R.id.duck_et_search_cancel)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onGroupClick(String groupId) {
        // The keyboard is hidden before leaving, since onCreate showed it.
        KeyboardUtils.hideSoftInput(this);

        Intent intent = new Intent(this, DuckGroupMessageActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_group_id", groupId);
        startActivity(intent);
        // Finishing removes the search screen, so Back from the chat does not return here.
        finish();
    }

    @Override
    public void onFriendClick(String userId) {
        KeyboardUtils.hideSoftInput(this);

        Intent intent = new Intent(this, DuckU2MessageActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_user_id", userId);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the item clicks, this does not finish, so Back from the detail screen returns here
     * with the keyword still entered.
     */
    @Override
    public void onMoreClick(DuckSearchAdapter.SearchType type) {
        KeyboardUtils.hideSoftInput(this);
        Intent intent = new Intent(this, DuckSearchDetailActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_search_type", type);
        // Trimmed in the same way as in afterTextChanged, so the detail search uses the keyword
        // that produced these lists.
        intent.putExtra("key_search_keyword", duckEtSearchEdit.getText().toString().trim());
        startActivity(intent);
    }
}
