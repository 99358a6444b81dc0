/*
 * Lets the user search one site's friends by typing a keyword and pressing the keyboard's search
 * action. The presenter answers through onSearchFriendSuccess or onSearchFriendFailed. On success,
 * each returned friend except the one whose user id equals the site's extra config value is saved
 * for the site through SiteUserRepository and added to the adapter. Tapping a row opens that
 * user's profile for the same site.
 */
package com.pelravan.zaly.activitys.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.user.DuckUserProfileActivity;
import com.pelravan.zaly.adapter.DuckSearchListAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckSearchFriendPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckSearchFriendContract;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.blankj.utilcode.util.ToastUtils;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiFriendSearch;

public class DuckSearchFriendActivity extends BaseMvpActivity<DuckSearchFriendContract.View, DuckSearchFriendPresenter>
        implements TextView.OnEditorActionListener, DuckSearchListAdapter.OnItemClickListener, DuckSearchFriendContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.duck_et_friend_search)
    EditText duckEtFriendSearch;
    @BindView(R.id.duck_rv_friend_search)
    RecyclerView duckRvFriendSearch;

    private Site site;
    DuckSearchListAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_search_friend);
        ButterKnife.bind(this);
        site = getIntent().getParcelableExtra("key_site");
        initToolbar();

        searchAdapter = new DuckSearchListAdapter(this);
        searchAdapter.setSite(site);
        duckRvFriendSearch.setLayoutManager(new LinearLayoutManager(this));
        duckRvFriendSearch.setHasFixedSize(true);
        duckRvFriendSearch.setAdapter(searchAdapter);
        searchAdapter.setItemClickListener(this);
        // Searches start only from the editor action, not on each keystroke.
        duckEtFriendSearch.setOnEditorActionListener(this);
    }

    private void initToolbar() {
        tvDuckToolbarTitle.setText(getString(R.string.duck_activity_search_friend));

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is the adapter's index of the tapped user, whose id goes to the profile
        // screen along with the site.
        SiteUser user = searchAdapter.getUser(position);
        Intent intent = new Intent(getContext(), DuckUserProfileActivity.class);
        intent.putExtra("key_user_id", user.getUserId());
        intent.putExtra("key_site", site);
        startActivity(intent);
    }

    @Override
    public void onSearchFriendSuccess(ApiFriendSearch.ApiFriendSearchResponse response) {
        // Old rows are cleared first, so each search replaces the previous results instead of
        // adding to them.
        searchAdapter.clear();
        for (User.FriendUserProfile userProfile : response.getFriendsList()) {
            // For example, three returned friends with one matching the extra config give two
            // saved and shown rows.
            if (userProfile.getProfile().getUserId().equals(site.getExtraConfig())) {
                continue;
            } else {
                SiteUser user = new SiteUser(userProfile.getProfile(), userProfile.getCustomList());
                // Mute is set separately because the constructor takes only the profile and the
                // custom list.
                user.setMute(userProfile.getMute());
                SiteUserRepository.saveUserForSite(user, site);

                searchAdapter.addUser(user);
            }
        }
        // The check runs after filtering, so a response holding only the skipped user still shows
        // the no-person toast.
        if (searchAdapter.getUsers().isEmpty()) {
            ToastUtils.showShort(getString(R.string.duck_activity_search_friend_no_person));
        }
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchFriendFailed(TaskException exception) {
        // A failed search also empties the list, so stale results are not left beside the failure
        // toast.
        searchAdapter.clear();
        searchAdapter.notifyDataSetChanged();
        ToastUtils.showShort(getString(R.string.duck_toast_operation_failed));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Other editor actions are ignored; a blank keyword is still sent, as an empty string.
            presenter.searchFriend(site, duckEtFriendSearch.getText().toString().trim());
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
