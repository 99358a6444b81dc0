/*
 * Screen for one file message. It reads the message from the intent, parses its JSON content into
 * a DocumentMessage, and maps that to a local path under the app's files dir. The single button
 * downloads the file through the site's chat API when the path does not exist, and opens it in a
 * viewer app when it does. The button label follows the same check, and a finished download opens
 * the file straight away.
 */
package com.pelravan.zaly.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bralavex.proto.core.MessageOuterClass.DocumentMessage;
import com.bralavex.proto.site.ApiFileDownload;

import java.io.File;

/**
 * 文件消息：显示文件名和大小，下载到本地后用系统应用打开。
 * key_room_type 0 为群消息（key_file_content 是 SiteGroupMessage），1 为单聊（SiteU2Message）。
 */
public class DuckFileActivity extends AppCompatActivity {

    private Site site;
    private boolean isGroup;
    private String msgId;
    private DocumentMessage document;
    private File localFile;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_file);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_duck_toolbar_title)).setText(R.string.duck_file_title);

        site = getIntent().getParcelableExtra("key_site");
        // Room type 0, which is also the default when the extra is missing, means a group message;
        // any other value is read as a one-to-one message.
        isGroup = getIntent().getIntExtra("key_room_type", 0) == 0;
        String content;
        if (isGroup) {
            // The extra's class must match the room type; both message classes supply the message
            // id and the JSON content.
            SiteGroupMessage message = getIntent().getParcelableExtra("key_file_content");
            msgId = message.getMsgId();
            content = message.getContent();
        } else {
            SiteU2Message message = getIntent().getParcelableExtra("key_file_content");
            msgId = message.getMsgId();
            content = message.getContent();
        }
        document = ProtoJsonUtils.fromDocumentJson(content).build();
        localFile = new File(new File(getFilesDir(), "documents/" + msgId), new File(document.getName()).getName());

        ((TextView) findViewById(R.id.duck_tv_file_name)).setText(document.getName());
        ((TextView) findViewById(R.id.duck_tv_file_size)).setText(TimeFormatter.formatFileSize(document.getSize()));
        actionButton = findViewById(R.id.duck_btn_file_action);
        // The file's existence is the only record of a finished download.
        actionButton.setText(localFile.exists() ? R.string.duck_file_open : R.string.duck_file_download);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (localFile.exists()) {
                    openFile();
                } else {
                    downloadFile();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void downloadFile() {
        // Disabled until the task ends, so a second tap cannot start another download; both
        // outcomes enable it again.
        actionButton.setEnabled(false);
        ApiTaskRunner.execute("api.file.download", new ApiTaskRunner.ApiTask<Void, Void, File>() {
            @Override
            protected File executeTask(Void... voids) {
                ApiFileDownload.ApiFileDownloadResponse response = SiteApiClient.create(site).getChatApi()
                        .downloadFile(document.getUrl(), isGroup, msgId);
                // A missing response becomes a null result, which onSuccess reports as a failed
                // download.
                if (response == null) {
                    return null;
                }
                // A failed write deletes whatever was written, so a partial file is never later
                // taken as downloaded and opened.
                if (!FileIOUtils.writeFileFromBytesByStream(localFile, response.getFile().toByteArray())) {
                    localFile.delete();
                    return null;
                }
                return localFile;
            }

            @Override
            protected void onSuccess(File file) {
                actionButton.setEnabled(true);
                if (file == null) {
                    ToastUtils.showShort(R.string.duck_file_download_failed);
                    return;
                }
                // After a download the label switches to Open.
                actionButton.setText(R.string.duck_file_open);
                openFile();
            }

            @Override
            protected void onFailure(TaskException e) {
                actionButton.setEnabled(true);
                // Task errors show the same toast as a null result.
                ToastUtils.showShort(R.string.duck_file_download_failed);
            }
        });
    }

    private void openFile() {
        String extension = MimeTypeMap.getFileExtensionFromUrl(localFile.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file goes out as a FileProvider content URI with a read grant, so the viewer can
        // read it without access to the app's private files dir.
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.duck.oem.fileprovider", localFile),
                type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the type, a toast shows the file name.
            ToastUtils.showShort(document.getName());
        }
    }
}
