/*
 * Edits a group's description. The text is prefilled from the locally stored group named by
 * key_group_id, and Save sends it to the site's group API through ApiTaskRunner. The response goes
 * through DuckGroupManagePresenter.storeUpdate inside the task. Success closes the screen; failure
 * shows a toast and keeps the text for another try.
 */
package com.pelravan.zaly.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.basic.mvp.DuckGroupManagePresenter;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.blankj.utilcode.util.ToastUtils;
import com.bralavex.proto.site.ApiGroupUpdate.ApiGroupUpdateResponse;

/**
 * 编辑群公告（群介绍）。保存成功后更新本地的群并关闭，群管理页返回时重新读取。
 */
public class DuckEditMarkDownActivity extends AppCompatActivity {

    private Site site;
    private String groupId;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_edit_markdown);
        site = getIntent().getParcelableExtra("key_site");
        groupId = getIntent().getStringExtra("key_group_id");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_duck_toolbar_title)).setText(R.string.duck_label_group_desc);

        editText = findViewById(R.id.et_edit_markdown);
        SiteGroup group = SiteGroupManager.findByGroupId(groupId);
        // A group that is not stored locally leaves the field empty instead of failing.
        if (group != null) {
            editText.setText(group.getDescription2());
        }
        findViewById(R.id.btn_edit_markdown_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole field text is sent as it is, even when empty.
                saveNotice(editText.getText().toString());
            }
        });
    }

    private void saveNotice(final String notice) {
        ApiTaskRunner.execute("api.group.update", new ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse>() {
            @Override
            protected ApiGroupUpdateResponse executeTask(Void... voids) throws Exception {
                // Inside the task, the update request is made with the site's API client, and
                // storeUpdate's return value becomes the result handed to onSuccess.
                return DuckGroupManagePresenter.storeUpdate(groupId,
                        SiteApiClient.create(site).getGroupApi().updateDescription(groupId, notice));
            }

            @Override
            protected void onSuccess(ApiGroupUpdateResponse resp) {
                // The response is not read here; closing the screen is the only success step.
                finish();
            }

            @Override
            protected void onFailure(TaskException exception) {
                // The screen stays open with the typed text kept.
                ToastUtils.showShort(getString(R.string.duck_toast_operation_failed));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
