package com.pelravan.zaly.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.message.DuckGroupMessageActivity;
import com.pelravan.zaly.adapter.DuckGroupChatListAdatper;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckGroupChatListPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupChatListContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.widget.SimpleDividerDecoration;
import com.pelravan.zaly.widget.status.LoadingStatusHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the site's groups. Cached rows are shown first, then pages of pageSize are fetched from
 * the server starting at offset.
 */
public class DuckGroupChatListActivity extends BaseMvpActivity<DuckGroupChatListContract.View, DuckGroupChatListPresenter>
        implements DuckGroupChatListAdatper.OnGroupItemClickListener, DuckGroupChatListContract.View, XRecyclerView.LoadingListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.rv_duck_activity_group_chat_list)
    XRecyclerView mRecyclerView;

    DuckGroupChatListAdatper adapter;

    /**
     * The adapter is built on this same list. Change it in place and notify the adapter;
     * reassigning it would leave the adapter on the old list.
     */
    List<SiteGroup> groupList = new ArrayList<>();
    Site site;
    /**
     * offset grows by pageSize after every successful page, giving requests at 0, 100, 200,
     * whatever each page actually held.
     */
    int offset = 0;
    int pageSize = 100;
    // true until the first page from the server has been shown
    private boolean firstLoad = true;
    private LoadingStatusHelper statusHelper;
    // list header showing the total group count
    TextView groupCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_group_chat_list);

        site = getIntent().getParcelableExtra("key_site");

        ButterKnife.bind(this);
        // The status helper and adapter must exist before loadLocalGroups, which uses both.
        initStatusHelper();
        setupRecyclerView();

        //首先从数据库里面加载数据，这样即使没有网络，也能先显示之前缓存的数据
        loadLocalGroups();

        initToolbar();
        presenter.getGroupList(site, offset, pageSize);
    }


    private void setupRecyclerView() {
        groupCountView = new TextView(this);
        groupCountView.setText(getText(R.string.duck_activity_group_list));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0, 0, 0);
        groupCountView.setLayoutParams(params);
        groupCountView.setGravity(Gravity.CENTER_VERTICAL);
        mRecyclerView.addHeaderView(groupCountView);

        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(0);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.getDefaultFootView().setNoMoreHint("");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(this, 0));
        adapter = new DuckGroupChatListAdatper(groupList, DuckGroupChatListActivity.this, site);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void loadLocalGroups() {
        // Reads at most the first 100 cached groups, a count separate from pageSize. With nothing
        // cached, the loading state stays until the server answers.
        List<SiteGroup> groups = SiteGroupManager.querySitePage(site, 0, 100);
        if (groups.isEmpty()) {
            groupList.clear();
            adapter.notifyDataSetChanged();
            statusHelper.showLoading();
        } else {
            mRecyclerView.loadMoreComplete();
            statusHelper.showContent();
            groupList.addAll(groups);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        presenter.getGroupList(site, offset, pageSize);
    }

    @Override
    public void onRefresh() {
    }

    private void initStatusHelper() {
        statusHelper = LoadingStatusHelper.attach(this, true);
        statusHelper.setEmptyResource(R.layout.duck_status_group_list_none);
    }

    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (site == null) {
            return;
        }
        tvDuckToolbarTitle.setText(getString(R.string.duck_activity_group_list));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.duck_group_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.duck_action_create_group) {
            Intent intent = new Intent(this, DuckCreateGroupActivity.class);
            intent.putExtra("key_site", site);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(DuckGroupChatListActivity.this, DuckGroupMessageActivity.class);
        intent.putExtra("key_site", site);
        // position indexes groupList directly, so the adapter's positions must match this list.
        intent.putExtra("key_group_id", groupList.get(position).getGroupId());
        startActivity(intent);
    }

    @Override
    public void onGetGroupListSuccess(List<SiteGroup> groups) {

        offset = offset + pageSize;

        // The first server page replaces the cached rows instead of appending, so groups loaded
        // from the database are not listed twice.
        if (firstLoad) {
            groupList.clear();
            groupList.addAll(groups);
            adapter.notifyDataSetChanged();
            statusHelper.showContent();
            firstLoad = false;
        } else {
            if (groups.isEmpty()) {
                //加载完成，无更多响应
                onGetGroupListEmpty();
            } else {
                //加载数据完成
                mRecyclerView.loadMoreComplete();
                statusHelper.showContent();
                groupList.addAll(groups);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onGetGroupListTotalCount(final int groupTotalCount) {
        // The update is posted to the UI thread because it touches a view, which lets this
        // callback be invoked from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupCountView.setText(String.format(DuckGroupChatListActivity.this.getString(R.string.duck_activity_group_number), groupTotalCount));
            }
        });

    }

    @Override
    public void onGetGroupListFailed(TaskException e) {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onGetGroupListEmpty() {
        // The empty view shows only when nothing is listed. Rows already shown stay in place.
        if (groupList.isEmpty()) {
            statusHelper.showEmpty();
        }
        mRecyclerView.loadMoreComplete();
        mRecyclerView.setNoMore(true);
    }
}
