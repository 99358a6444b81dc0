/*
 * Lets the user send a friend request to one user of a site. The site and user id arrive as intent
 * extras; onCreate asks the presenter to load that user's profile, and the success callback shows
 * the nickname and avatar. The ensure action in the options menu sends the request with the typed
 * reason through the presenter, which answers through one of the apply callbacks. On plain success
 * the screen closes with a toast; in the already-friend case it opens DuckU2MessageActivity for
 * the same site and user instead.
 */
package com.pelravan.zaly.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckApplyFriendPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckApplyFriendContract;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.blankj.utilcode.util.ToastUtils;

public class DuckApplyFriendActivity extends BaseMvpActivity<DuckApplyFriendContract.View, DuckApplyFriendPresenter>
        implements DuckApplyFriendContract.View {
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.rl_duck_toolbar_content)
    RelativeLayout rlDuckToolbarContent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_new_friend_apply_avatar)
    ImageView duckIvNewFriendApplyAvatar;
    @BindView(R.id.tv_new_friend_apply_name)
    TextView duckTvNewFriendApplyName;
    @BindView(R.id.duck_et_new_friend_apply_reason)
    EditText duckEtNewFriendApplyReason;
    private Site site;
    private String userId;
    private SiteUser user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_apply_friend);
        ButterKnife.bind(this);
        // Both extras are read before the profile load, since the presenter needs them; the same
        // values are reused for the request and for the message screen.
        site = getIntent().getParcelableExtra("key_site");
        userId = getIntent().getStringExtra("key_user_id");
        presenter.loadUserProfile(site, userId);

        initToolbar();
    }

    /**
     * Depends on user having been set, so it is only called from onLoadUserProfileSuccess.
     */
    private void bindUserInfo() {
        duckTvNewFriendApplyName.setText(user.getNickname());
        ImageLoader.load(DuckApplyFriendActivity.this, duckIvNewFriendApplyAvatar, user.getAvatar(), site);
    }

    private void initToolbar() {
        tvDuckToolbarTitle.setText(getString(R.string.duck_activity_add_friend));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 申请加好友成功
     */
    @Override
    public void onApplyFriendSuccess() {
        ToastUtils.showShort(getString(R.string.duck_toast_apply_success));
        this.finish();
    }

    /**
     * 申请加好友成功
     */
    @Override
    public void onApplyFriendSuccessWithIsFriend() {
        // The same key_site and key_user_id extras are passed on, so the message screen opens for
        // the user just requested.
        Intent intent = new Intent();
        intent.setClass(this,DuckU2MessageActivity.class);
        intent.putExtra("key_site",site);
        intent.putExtra("key_user_id", userId);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onApplyFriendFailed(TaskException taskException) {

    }
    @Override
    public void onLoadUserProfileSuccess(SiteUser user) {
        this.user = user;
        bindUserInfo();
    }

    @Override
    public void onLoadUserProfileFailed(TaskException exception) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.duck_friend_apply_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.duck_action_friend_apply_ensure) {
            // The reason is trimmed, so text of only spaces is sent as an empty string.
            presenter.applyFriend(site, userId, duckEtNewFriendApplyReason.getText().toString().trim());
        }
        // Every item, including the ensure action, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
