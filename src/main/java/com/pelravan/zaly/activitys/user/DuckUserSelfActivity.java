/*
 * Shows one site user's profile as a list of rows and lets the user edit it. The user is looked up
 * by the site's row id and extra config. onCreate reads the Site from the intent, sets up the
 * toolbar and list, and fills the rows from the stored SiteUser. onResume asks the presenter to
 * refresh, and each success callback rebuilds the rows from storage. Tapping a text row opens an
 * input dialog whose value goes to the presenter. An album pick result is cropped square,
 * uploaded, and then applied as the avatar, with one progress dialog shown from upload until the
 * presenter reports back.
 */
package com.pelravan.zaly.activitys.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.R;
import com.pelravan.zaly.util.AppStorage;
import com.pelravan.zaly.activitys.DuckAvatarImageActivity;
import com.pelravan.zaly.adapter.DuckUserSelfProfileAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.dialog.callback.InputCallback;
import com.pelravan.zaly.basic.mvp.DuckUserSelfPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckUserSelfContract;
import com.pelravan.zaly.bean.UserSelfData;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.widget.SimpleDividerDecoration;
import com.alibaba.fastjson.JSON;
import com.google.protobuf.ExtensionRegistry;
import com.googlecode.protobuf.format.JsonFormat;
import com.yalantis.ucrop.UCrop;
import com.bralavex.proto.core.User;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the presenter's view and also as the adapter's click listener, so clicks, presenter
 * results and activity results all end up in this class.
 */
public class DuckUserSelfActivity
        extends BaseMvpActivity<DuckUserSelfContract.View, DuckUserSelfPresenter>
        implements DuckUserSelfProfileAdapter.OnProfileClickListener, DuckUserSelfContract.View {

    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.duck_rv_user_self)
    RecyclerView duckRvUserSelf;

    /**
     * Redrawn by loadProfileItems after each change to profileItems.
     */
    DuckUserSelfProfileAdapter adapter;
    Site site;

    /**
     * Created only when a cropped image starts uploading; it is dismissed on an empty fileId, on
     * update success or on update failure.
     */
    MaterialDialog progressDialog;

    /**
     * Set from the first path of the last album pick.
     */
    File avatarFile;
    List<String> selectedPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_user_self);
        ButterKnife.bind(this);
        // The intent must carry a Site under key_site, because every later method reads site
        // without checking it.
        site = getIntent().getParcelableExtra("key_site");
        setupToolbar();
        setupRecyclerView();
        // Must run after setupRecyclerView, because it ends with adapter.notifyDataSetChanged.
        loadProfileItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including a return from the avatar screen; the result arrives
        // in onLoadUserProfileSuccess, which reloads the rows.
        presenter.getUserProfile(site);
    }

    /**
     * Rows are built in a fixed order: avatar, then nickname, then one row per stored custom
     * profile. If the user is not stored, the existing rows are left untouched.
     */
    private void loadProfileItems() {
        SiteUser user = SiteUserRepository.findUser(site.getRowId(), site.getExtraConfig());
        if (user == null) {
            return;
        }
        // Clearing first lets repeated loads replace the rows instead of appending duplicates.
        if (!profileItems.isEmpty()) {
            profileItems.clear();
        }

        UserSelfData avatarItem = new UserSelfData();
        // The key user_nickname on the next row is what onProfileClick switches on; the avatar row
        // is dispatched by its Image type, not by its key.
        avatarItem.setProfile(User.CustomUserProfile.newBuilder()
                .setCustomName("头像")
                .setCustomValue(user.getAvatar())
                .setCustomKey("user_avatar")
                .build());
        avatarItem.setType(UserSelfData.ItemType.Image);
        profileItems.add(avatarItem);

        UserSelfData nicknameItem = new UserSelfData();
        nicknameItem.setProfile(User.CustomUserProfile.newBuilder()
                .setCustomName("昵称")
                .setCustomValue(user.getNickname())
                .setCustomKey("user_nickname")
                .build());
        nicknameItem.setType(UserSelfData.ItemType.Text);
        profileItems.add(nicknameItem);

        try {
            // customProfiles holds a JSON array of strings, each the JSON form of one
            // CustomUserProfile, and each string is merged into a fresh builder. A two-string
            // array yields two extra text rows after the nickname.
            List<String> protoList = JSON.parseArray(user.getCustomProfiles(), String.class);
            List<User.CustomUserProfile> profileList = new ArrayList<>();
            for (String profileStr : protoList) {
                User.CustomUserProfile.Builder profileBuilder = User.CustomUserProfile.newBuilder();
                JsonFormat jsonFormat = new JsonFormat();
                jsonFormat.merge(profileStr, ExtensionRegistry.getEmptyRegistry(), profileBuilder);
                profileList.add(profileBuilder.build());
            }
            // Rows are added only after every string has parsed, so if the second of three strings
            // fails, no custom rows appear at all while the avatar and nickname rows stay.
            for (User.CustomUserProfile profile : profileList) {
                UserSelfData data = new UserSelfData();
                data.setProfile(profile);
                data.setType(UserSelfData.ItemType.Text);
                profileItems.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so the two fixed rows are still shown.
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        duckRvUserSelf.setLayoutManager(new LinearLayoutManager(this));
        duckRvUserSelf.addItemDecoration(new SimpleDividerDecoration(this, 0));
        // The adapter is given profileItems, the same list that loadProfileItems later clears and
        // refills before notifying.
        adapter = new DuckUserSelfProfileAdapter(profileItems, site, this);
        duckRvUserSelf.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void setupToolbar() {
        tvDuckToolbarTitle.setText("个人资料");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Initialised when the activity is constructed, so it already exists when onCreate reaches
     * setupRecyclerView.
     */
    List<UserSelfData> profileItems = new ArrayList<>();

    @Override
    public void onProfileClick(View v, final UserSelfData item) {
        // Reread on every click, so the dialogs and the avatar screen start from the latest stored
        // nickname and avatar.
        SiteUser user = SiteUserRepository.findUser(site.getRowId(), site.getExtraConfig());
        if (item.getType() == UserSelfData.ItemType.Image) {
            Intent intent = new Intent(DuckUserSelfActivity.this, DuckAvatarImageActivity.class);
            intent.putExtra("key_site", site);
            intent.putExtra("key_file_id", user.getAvatar());
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            // A nickname row goes through changeUserNickName; any other text row is sent as a
            // custom-profile update keyed by its own custom key.
            switch (item.getProfile().getCustomKey()) {
                case "user_nickname":
                    com.pelravan.zaly.basic.dialog.DialogUtil.showInputDialog(this, getString(R.string.duck_input_dialog_change_nickname),
                            getString(R.string.duck_input_dialog_change_nickname_hint), user.getNickname(), getString(R.string.duck_dialog_ensure), 16, new InputCallback() {
                                @Override
                                public void onInput(String value) {
                                    presenter.changeUserNickName(site, value.toString());
                                }
                            });

                    break;

                default:
                    com.pelravan.zaly.basic.dialog.DialogUtil.showInputDialog(this, item.getProfile().getCustomName(),
                            getString(R.string.duck_input_dialog_change_nickname_hint), item.getProfile().getCustomValue(), getString(R.string.duck_dialog_ensure), 16, new InputCallback() {
                                @Override
                                public void onInput(String value) {
                                    // The profile sent carries only the key and the new value; the
                                    // row's custom name is not copied into it.
                                    presenter.updataUserCustom(site, User.CustomUserProfile.newBuilder()
                                            .setCustomKey(item.getProfile().getCustomKey())
                                            .setCustomValue(value)
                                            .build());
                                }
                            });
                    break;
            }
        }
    }

    @Override
    public void onLoadUserProfileSuccess(SiteUser siteUser) {
        loadProfileItems();
    }

    @Override
    public void onUploadImageSuccess(String fileId) {
        // An empty fileId ends the avatar flow: the dialog closes and no avatar change is
        // requested.
        if (TextUtils.isEmpty(fileId)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        // The same dialog is reused with new text, so one dialog covers both the upload and the
        // avatar change until an update callback closes it.
        progressDialog.setContent(getString(R.string.duck_dialog_change_avatar_doing));
        presenter.changeUserAvatar(site, fileId);
    }

    @Override
    public void onUpdataUserProfileSuccess(SiteUser user) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        loadProfileItems();
    }

    @Override
    public void onUpdataUserProfileFailed(TaskException e) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go further; a crop error is only logged.
        if (resultCode == Activity.RESULT_OK) {
            // image picked from the album: crop it before uploading
            if (requestCode == 7857) {
                // Only the first selected path is used.
                selectedPaths = Matisse.obtainPathResult(data);

                avatarFile = new File(selectedPaths.get(0));
                Uri sourceUri = Uri.fromFile(avatarFile);
                // The current time in milliseconds goes into the name, so each crop writes a new
                // file in the image cache directory.
                Uri destUri = Uri.fromFile(new File(AppStorage.getImageCacheDir(), "user_" + new Date().getTime() + "_"));

                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setShowCropGrid(false);
                options.setShowCropFrame(false);
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setCircleDimmedLayer(false);
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);

                // Forces a 1:1 crop of at most 200 by 200 pixels, saved as PNG by the options
                // above.
                UCrop uCrop = UCrop.of(sourceUri, destUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(200, 200)
                        .withOptions(options);
                // The cropped result comes back to this method with UCrop.REQUEST_CROP.
                startActivityForResult(uCrop.getIntent(getActivityContext()), UCrop.REQUEST_CROP);

            } else if (requestCode == UCrop.REQUEST_CROP) {
                progressDialog = showProgressDialog(getString(R.string.duck_dialog_upload_image),
                        getString(R.string.duck_dialog_upload_avatar_doing));
                final Uri resultUri = UCrop.getOutput(data);
                // The upload result is delivered to onUploadImageSuccess, which continues with
                // changeUserAvatar.
                presenter.uploadImage(new File(resultUri.getPath()), site);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
        }
    }
}
