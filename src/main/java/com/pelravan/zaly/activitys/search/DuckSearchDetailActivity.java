/*
 * Runs a keyword search over one site's friends or groups and shows the matches in a list. The
 * site, the search type and the starting keyword come from intent extras. Every edit of the search
 * box triggers afterTextChanged, which sends the trimmed keyword to the presenter's friend or
 * group loader. The presenter answers through loadUserFriendSuccess or loadUserGroupSuccess, which
 * fill the adapter and then show or hide the list. Tapping a result opens the matching message
 * screen and closes this one, and the cancel view closes it too.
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
import com.pelravan.zaly.adapter.DuckSearchAdapter.SearchType;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckSearchDetailPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckSearchDetailContract;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.widget.SimpleDividerDecoration;
import com.blankj.utilcode.util.ConvertUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class DuckSearchDetailActivity extends BaseMvpActivity<DuckSearchDetailContract.View, DuckSearchDetailPresenter>
        implements TextWatcher, DuckSearchAdapter.SearchActionListener, DuckSearchDetailContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.duck_et_search_edit)
    EditText duckEtSearchEdit;
    @BindView(R.id.duck_rv_search_detail)
    XRecyclerView duckRvSearchDetail;

    private Site site;
    /**
     * Picks both the header text and the presenter call: Friend searches friends, and any other
     * value searches groups.
     */
    private SearchType searchType;
    DuckSearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_search_detail);
        ButterKnife.bind(this);
        site = getIntent().getParcelableExtra("key_site");
        searchType = (SearchType) getIntent().getSerializableExtra("key_search_type");
        String keyword = getIntent().getStringExtra("key_search_keyword");

        // The listener is added before setText so the keyword passed in starts a search at once;
        // the keyword extra must be present, since a null value fails at length() below.
        duckEtSearchEdit.addTextChangedListener(this);
        duckEtSearchEdit.setText(keyword);
        duckEtSearchEdit.setSelection(keyword.length());

        initToolbar();
        initResultList();
    }

    private void initResultList() {
        // The adapter is built for the same search type, so its rows match what afterTextChanged
        // requests.
        searchAdapter = new DuckSearchAdapter(searchType, this, false);
        TextView tvTip = new TextView(this);
        tvTip.setBackgroundColor(getResources().getColor(R.color.white));
        tvTip.setText(getText(searchType == SearchType.Friend
                ? R.string.duck_activity_search_friend_title
                : R.string.duck_activity_search_group_title));
        // The header is 30dp high, with the dip value turned into pixels for the current screen
        // density.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        linearParams.setMargins(0, 0, 0, 0);
        tvTip.setPadding(ConvertUtils.dp2px(10), 0, 0, 0);
        tvTip.setLayoutParams(linearParams);
        tvTip.setGravity(Gravity.CENTER_VERTICAL);

        duckRvSearchDetail.addHeaderView(tvTip);
        // Paging and pull-to-refresh are off, so the list shows only what the presenter's last
        // answer put into the adapter.
        duckRvSearchDetail.setLoadingMoreEnabled(false);
        duckRvSearchDetail.setPullRefreshEnabled(false);
        duckRvSearchDetail.setLayoutManager(new LinearLayoutManager(this));
        duckRvSearchDetail.addItemDecoration(new SimpleDividerDecoration(this, 0));
        duckRvSearchDetail.setAdapter(searchAdapter);
        searchAdapter.setListener(this);
    }

    private void initToolbar() {
        // The built-in title is blanked so that only the site's display name in the custom title
        // view is shown.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvDuckToolbarTitle.setText(site.getDisplayName());
    }


    @OnClick(R.id.duck_et_search_cancel)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onGroupClick(String groupId) {
        Intent intent = new Intent(this, DuckGroupMessageActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_group_id", groupId);
        startActivity(intent);
        // Finishing here means going back from the chat skips the search screen.
        finish();
    }

    @Override
    public void onFriendClick(String userId) {
        Intent intent = new Intent(this, DuckU2MessageActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_user_id", userId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onMoreClick(SearchType type) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming turns a keyword of only spaces, such as "  ", into an empty string, which hides
        // the list instead of searching; every other change starts a new request.
        String keyword = s.toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            if (searchType == SearchType.Friend) {
                presenter.loadFriend(site, keyword);
            } else {
                presenter.loadGroup(site, keyword);
            }
        } else {
            hideResultList();
        }
    }

    /**
     * GONE also hides the header row, since the header lives inside the same recycler view.
     */
    private void hideResultList() {
        duckRvSearchDetail.setVisibility(View.GONE);
    }

    @Override
    public void loadUserFriendSuccess(List<SiteUser> list) {
        // A null or empty result hides the list, so no results of an earlier keyword stay shown.
        if (list != null && !list.isEmpty()) {
            searchAdapter.setItems(list);
            duckRvSearchDetail.setVisibility(View.VISIBLE);
        } else {
            hideResultList();
        }
    }

    /**
     * Same flow as the friend callback; only these two callbacks make the list visible again after
     * hideResultList.
     */
    @Override
    public void loadUserGroupSuccess(List<SiteGroup> list) {
        if (list != null && !list.isEmpty()) {
            searchAdapter.setItems(list);
            duckRvSearchDetail.setVisibility(View.VISIBLE);
        } else {
            hideResultList();
        }
    }
}
