package com.pelravan.zaly.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.message.DuckGroupMessageActivity;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckCreateGroupPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckCreateGroupContract;
import com.pelravan.zaly.db.model.Site;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bralavex.proto.site.ApiGroupCreate;

/**
 * Takes a group name and asks the presenter to create the group on the site passed in "key_site".
 * On success it opens the new group's chat and closes itself.
 */
public class DuckCreateGroupActivity extends BaseMvpActivity<DuckCreateGroupContract.View, DuckCreateGroupPresenter> implements
        DuckCreateGroupContract.View {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.rl_duck_toolbar_content)
    RelativeLayout rlDuckToolbarContent;
    @BindView(R.id.et_create_group_input)
    EditText etCreateGroupInput;
    @BindView(R.id.btn_create_group)
    AppCompatButton btnCreateGroup;

    Site site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_create_group);
        ButterKnife.bind(this);

        // This may be null when the extra is absent. In that case initToolbar leaves the title
        // text unset.
        site = getIntent().getParcelableExtra("key_site");
        initToolbar();
    }

    /**
     * The built-in title is emptied, so the only visible title is tvDuckToolbarTitle, which is set
     * only when a site was passed.
     */
    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (site == null) {
            return;
        }
        tvDuckToolbarTitle.setText(getString(R.string.duck_menu_create_group));
    }

    @Override
    public void onCreateGroupSuccess(ApiGroupCreate.ApiGroupCreateResponse result) {
        Intent intent = new Intent(DuckCreateGroupActivity.this, DuckGroupMessageActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_group_id", result.getProfile().getProfile().getId());
        startActivity(intent);
        // Finishing here keeps Back from the new group's chat from returning to this form.
        finish();
    }


    @OnClick(R.id.btn_create_group)
    public void onViewClicked(final View v) {
        // The name is trimmed, so a name of only spaces counts as empty and shows the snackbar
        // instead of sending a request.
        String groupName = etCreateGroupInput.getText().toString().trim();
        if (!TextUtils.isEmpty(groupName)) {
            presenter.requestToCreateGroup(site, groupName);
        } else {
            SnackbarUtils.with(v)
                    .setMessage(getString(R.string.duck_notice_create_group_input_group_name))
                    .setAction(getString(R.string.duck_notice_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SnackbarUtils.dismiss();
                        }
                    }).show();

        }
    }

    @Override
    public void onCreateGroupFailed(String errcode, String errmsg) {

        // Only "error.alert" shows the server's own message. Any other code, including null, shows
        // the generic failure text.
        if ("error.alert".equals(errcode)) {
            ToastUtils.showShort(errmsg);
        } else {
            ToastUtils.showShort(getString(R.string.duck_toast_group_create_failed));
        }
    }


    /**
     * A tap on the background closes the soft keyboard if it is open.
     */
    @OnClick(R.id.container)
    public void onViewClicked() {
        if (KeyboardUtils.isSoftInputVisible(DuckCreateGroupActivity.this)) {
            KeyboardUtils.hideSoftInput(DuckCreateGroupActivity.this);
        }
    }
}
