/*
 * Lists a group's members for viewing. Rows from the local database appear first and are then
 * replaced by pages fetched from the server. onCreate shows the stored members immediately.
 * onResume and load-more both go through loadPage, whose loading flag allows one request at a
 * time. The first server page clears the local rows and later pages append. Each server row
 * carries owner, admin and member counts computed from the total the server reports. One list
 * feeds both the adapter and the section-header decoration. Tapping a member opens their profile,
 * subject to the group's add-friend rule.
 */
package com.pelravan.zaly.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.user.DuckUserProfileActivity;
import com.pelravan.zaly.adapter.DuckGroupMembersDetailAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckGroupMembersDetailPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupMembersDetailContract;
import com.pelravan.zaly.bean.DuckGroupMembersDetailBean;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.widget.SimpleDividerDecoration;
import com.pelravan.zaly.widget.SuspensionDecoration;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DuckGroupMembersDetailActivity extends BaseMvpActivity<DuckGroupMembersDetailContract.View, DuckGroupMembersDetailPresenter>
    implements DuckGroupMembersDetailAdapter.OnMemberClickListener, DuckGroupMembersDetailContract.View, XRecyclerView.LoadingListener {

  @BindView(R.id.duck_rv_group_members_detail)
  XRecyclerView mRecyclerView;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.tv_duck_toolbar_title)
  TextView tvDuckToolbarTitle;

  protected Site site;
  protected SiteGroup group;
  protected LinearLayoutManager layoutManager;
  protected DuckGroupMembersDetailAdapter adapter;
  protected SuspensionDecoration decoration;

  /**
   * The adapter and the decoration are both built with this list, so it is only ever cleared and
   * appended to, never reassigned.
   */
  private List<DuckGroupMembersDetailBean> members = new ArrayList<>();
  /**
   * pageOffset is never reset. Each onResume, including a return from a profile, therefore
   * requests the page after the last one loaded rather than the first.
   */
  int pageOffset = 0;
  int pageSize = 100;
  /**
   * True until the first server page arrives, so the locally loaded rows are dropped exactly once.
   */
  private boolean firstLoad = true;
  /**
   * Set while a request is out. Every presenter callback clears it, so a request that never calls
   * back would block further loads.
   */
  private boolean loading = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.duck_activity_group_members_detail);
    ButterKnife.bind(this);
    site = getIntent().getParcelableExtra("key_site");
    group = SiteGroupManager.findByGroupId(getIntent().getStringExtra("key_group_id"));
    initToolbar();
    initRecyclerView();
    // Runs after initRecyclerView because it calls the decoration and the adapter, which must
    // exist by then.
    loadLocalMembers();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onResume follows onCreate, so on first display the server request comes after the local rows
    // are shown.
    loadPage();
  }

  /**
   * Asks for the page at pageOffset unless a request is still out, so the same page is never
   * asked for twice.
   */
  private void loadPage() {
    if (loading) {
      return;
    }
    loading = true;
    presenter.loadGroupMembersList(site, group.getGroupId(), pageOffset, pageSize);
  }

  /**
   * 页面打开时先加载本地群成员信息，后续服务端返回最新数据替换。
   */
  private void loadLocalMembers() {
    // Local members are looked up by the site's row id together with the group id.
    List<GroupMember> memberList = SiteGroupMemberManager.listMembers(site.getRowId(), group.getGroupId());
    for (GroupMember member : memberList) {
      DuckGroupMembersDetailBean bean = new DuckGroupMembersDetailBean();
      bean.setMember(member);
      // Local rows get no member counts; only rows built from server pages have them.
      bean.setSiteUser(SiteUserRepository.findUser(site.getRowId(), member.getUserId()));
      members.add(bean);
    }
    decoration.setItems(members);
    adapter.notifyDataSetChanged();
  }

  private void initRecyclerView() {
    layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLoadingMoreProgressStyle(0);
    // Pull-to-refresh is off, which is why onRefresh is empty.
    mRecyclerView.setPullRefreshEnabled(false);
    mRecyclerView.setLayoutManager(layoutManager);
    adapter = new DuckGroupMembersDetailAdapter(members, this, site);
    mRecyclerView.setAdapter(adapter);
    //  title_decoration
    decoration = new SuspensionDecoration(this, members);
    decoration.setHeaderViewCount(1);//必须设置顶部group数量，和headerView数量相同
    mRecyclerView.addItemDecoration(decoration);
    //添加分割线
    mRecyclerView.addItemDecoration(new SimpleDividerDecoration(this, 0, SizeUtils.dp2px(1f), getResources().getColor(R.color.dividecolor)));
    mRecyclerView.setLoadingListener(this);
    mRecyclerView.setLoadingMoreEnabled(true);
    adapter.setOnMemberClickListener(this);

  }

  private void initToolbar() {
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // These checks only decide whether the fixed title string is set; the toolbar itself is
    // already configured.
    if (site == null) {
      return;
    }
    if (group == null) {
      return;
    }
    tvDuckToolbarTitle.setText(getString(R.string.duck_activity_group_members_detail));
  }

  @Override
  public void onMemberClick(View v, DuckGroupMembersDetailBean bean) {
    // The profile is blocked only when the group forbids adding friends and the viewer's member
    // type is below 2. With 2 or above, or when adding friends is allowed, the profile opens.
    if (!group.isCanAddFriend()) {//不能加好友
      if (group.getMemberType() < 2) {
        ToastUtils.showShort(getString(R.string.duck_activity_group_profile_forbid_add_friend));
        return;
      }
    }
    Intent intent = new Intent(DuckGroupMembersDetailActivity.this, DuckUserProfileActivity.class);
    intent.putExtra("key_user_id", bean.getSiteUser().getUserId());
    intent.putExtra("key_site", site);
    startActivity(intent);
  }

  @Override
  public void onLoadGroupMembersSuccess(List<GroupMember> members, int totalMembers) {
    // Cleared first, so the next loadPage can send a request.
    loading = false;
    // The first server page replaces the local rows; later pages only append.
    if (firstLoad) {
      this.members.clear();
      firstLoad = false;
    }
    mRecyclerView.loadMoreComplete();
    pageOffset += pageSize;
    // One counts array is computed per page and shared by every row built from that page.
    int[] memberCounts = computeMemberCounts(totalMembers);
    for (GroupMember member : members) {
      DuckGroupMembersDetailBean bean = new DuckGroupMembersDetailBean();
      bean.setMembersCount(memberCounts);
      bean.setMember(member);
      bean.setSiteUser(SiteUserRepository.findUser(site.getRowId(), member.getUserId()));
      this.members.add(bean);
    }
    decoration.setItems(this.members);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onLoadGroupMembersFailed(TaskException e) {
    loading = false;
    mRecyclerView.loadMoreComplete();
  }

  @Override
  public void onLoadGroupMembersEmpty() {
    loading = false;
    mRecyclerView.loadMoreComplete();
    // After an empty page, setNoMore stops load-more. The flag is still cleared, so onResume can
    // request again.
    mRecyclerView.setNoMore(true);
  }

  // 下拉刷新已关闭
  @Override
  public void onRefresh() {
  }

  // 加载更多
  @Override
  public void onLoadMore() {
    loadPage();
  }

  /**
   * 0：群主
   * 1: 群管理员
   * 2: 普通成员
   *
   * @param totalMembers 总人数
   * @return 各类成员人数
   */
  public int[] computeMemberCounts(int totalMembers) {
    // Index 0 is always 1, a single owner.
    int[] arr = new int[3];
    arr[0] = 1;
    String adminJson = group.getAdminsJson();
    // A null or empty admin JSON counts as no admins.
    if (!TextUtils.isEmpty(adminJson)) {
      List<String> admins = JSON.parseArray(adminJson, String.class);
      // One is subtracted because the stored list begins with the owner's id. A list holding only
      // the owner therefore gives 0 admins.
      arr[1] = admins.size() - 1;
    } else {
      arr[1] = 0;
    }
    // The stored admin ids start with the owner's. Example: 10 members, owner and 2 admins stored
    // as 3 ids, gives [1, 2, 7].
    arr[2] = totalMembers - 1 - arr[1];
    return arr;
  }
}
