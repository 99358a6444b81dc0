/*
 * Lists a user's profile fields as text rows. The nickname and login name from the cached SiteUser
 * come first, followed by the custom fields stored on that user. The site and user id come from
 * the Intent, and initToolbar and loadProfileItems each fetch the user from SiteUserRepository on
 * their own. onCreate must build the adapter before loadProfileItems runs, because loading fills
 * profileItems, the list the adapter was built with, and then calls
 * adapter.notifyDataSetChanged().
 */
package com.pelravan.zaly.activitys.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.adapter.DuckUserProfileCustomAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckUserProfileCustomPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckUserProfileCustomContract;
import com.pelravan.zaly.bean.UserSelfData;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.widget.SimpleDividerDecoration;
import com.alibaba.fastjson.JSON;
import com.google.protobuf.ExtensionRegistry;
import com.googlecode.protobuf.format.JsonFormat;
import com.bralavex.proto.core.User;

import java.util.ArrayList;
import java.util.List;

public class DuckUserProfileCustomActivity extends BaseMvpActivity<DuckUserProfileCustomContract.View, DuckUserProfileCustomPresenter>
        implements DuckUserProfileCustomContract.View {

    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.duck_rv_user_profile_custom)
    RecyclerView duckRvUserProfileCustom;

    Site site;
    String userId;

    DuckUserProfileCustomAdapter adapter;
    /**
     * Created once and then edited in place by loadProfileItems, never reassigned, because the
     * adapter was constructed with this list.
     */
    List<UserSelfData> profileItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_user_profile_custom);
        ButterKnife.bind(this);
        site = getIntent().getParcelableExtra("key_site");
        userId = getIntent().getStringExtra("key_user_id");
        initToolbar();
        initRecyclerView();
        loadProfileItems();
    }

    private void loadProfileItems() {
        // Cleared first so that a repeated call does not stack duplicate rows.
        profileItems.clear();
        SiteUser user = SiteUserRepository.findUser(site.getRowId(), userId);
        // With no cached user the list stays empty and no change notification is sent.
        if (user == null) {
            return;
        }

        // The two fixed rows use the keys user_nickname and user_loginname with labels from
        // resources, and they always come before custom fields.
        UserSelfData nickname = new UserSelfData();
        nickname.setProfile(User.CustomUserProfile.newBuilder()
                .setCustomName(getString(R.string.duck_activity_user_profile_custom_nickname))
                .setCustomValue(user.getNickname())
                .setCustomKey("user_nickname")
                .build());
        nickname.setType(UserSelfData.ItemType.Text);
        profileItems.add(nickname);

        UserSelfData username = new UserSelfData();
        username.setProfile(User.CustomUserProfile.newBuilder()
                .setCustomName(getString(R.string.duck_activity_user_profile_custom_username))
                .setCustomValue(user.getLoginName())
                .setCustomKey("user_loginname")
                .build());
        username.setType(UserSelfData.ItemType.Text);
        profileItems.add(username);

        try {
            // Custom fields are stored as a JSON array of JSON-encoded CustomUserProfile messages
            List<String> customs = JSON.parseArray(user.getCustomProfileJson(), String.class);
            List<User.CustomUserProfile> customUserProfiles = new ArrayList<>();
            // Every entry is parsed before any is added, so one bad entry throws out of this loop
            // and no custom rows are shown, while the two fixed rows stay. For example, with three
            // stored entries and a malformed second one the list ends with 2 rows, and with all
            // three valid it has 5.
            for (String param : customs) {
                User.CustomUserProfile.Builder builder = User.CustomUserProfile.newBuilder();
                new JsonFormat().merge(param, ExtensionRegistry.getEmptyRegistry(), builder);
                customUserProfiles.add(builder.build());
            }

            for (User.CustomUserProfile profile : customUserProfiles) {
                UserSelfData userSelfData = new UserSelfData();
                userSelfData.setProfile(profile);
                userSelfData.setType(UserSelfData.ItemType.Text);
                profileItems.add(userSelfData);
            }

        } catch (Exception e) {
            // Any failure, in the outer array or in a single entry, is only printed, and execution
            // goes on to the notification below.
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        duckRvUserProfileCustom.setLayoutManager(new LinearLayoutManager(this));
        duckRvUserProfileCustom.addItemDecoration(new SimpleDividerDecoration(this, 0));
        adapter = new DuckUserProfileCustomAdapter(profileItems, site, this);
        duckRvUserProfileCustom.setAdapter(adapter);
    }

    private void initToolbar() {
        // Does its own lookup; if the user is missing, the title view keeps its layout text.
        SiteUser user = SiteUserRepository.findUser(site.getRowId(), userId);
        if (user != null) {
            tvDuckToolbarTitle.setText(user.getNickname());
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
