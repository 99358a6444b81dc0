/*
 * Shows a QR card for the site, a group or a user, chosen by key_qr_type. For the site the name
 * and logo are filled in at once and the code image is requested immediately. For a group or user
 * the presenter loads the profile first, and its success callback fills the header and then
 * requests the image. buildLink produces the encoded text, and presenter.createImage returns the
 * bitmap through onCreateImageSuccess.
 */
package com.pelravan.zaly.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.WebLinkOpener;
import com.pelravan.zaly.basic.mvp.DuckShowQRCodePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckShowQRCodeContract;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;

import java.net.URI;

/**
 * 二维码名片：key_qr_type 0 站点，1 群（key_group_id），2 用户（key_user_id）。
 * 内容：站点是它的地址 scheme://host[:port]（扫码后可添加），群和用户是应用内链接
 * duckchat://host[:port]/?page=groupMsg|u2Msg&x=id（WebLinkOpener 打开对应聊天）。
 */
public class DuckShowQRCodeActivity extends BaseMvpActivity<DuckShowQRCodeContract.View, DuckShowQRCodePresenter>
        implements DuckShowQRCodeContract.View {
    private Site site;
    private ImageView ivAvatar;
    private TextView tvName;
    private ImageView ivQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_show_qrcode);
        site = getIntent().getParcelableExtra("key_site");
        ivAvatar = findViewById(R.id.iv_qrcode_avatar);
        tvName = findViewById(R.id.tv_qrcode_name);
        ivQRCode = findViewById(R.id.iv_qrcode_image);
        ((TextView) findViewById(R.id.tv_duck_toolbar_title)).setText(R.string.duck_label_qrcode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Any value other than 1 or 2, including a missing extra, shows the site card.
        switch (getIntent().getIntExtra("key_qr_type", 0)) {
            case 1:
                presenter.loadGroupProfile(getIntent().getStringExtra("key_group_id"), site);
                break;
            case 2:
                presenter.loadUserProfile(getIntent().getStringExtra("key_user_id"), site);
                break;
            default:
                tvName.setText(site.getName2());
                ImageLoader.loadSiteAvatar(this, ivAvatar, site.getLogo2(), site);
                presenter.createImage(buildLink(null, null), this);
                break;
        }
    }

    /**
     * A null page means the site card; any other page delegates to WebLinkOpener.chatLink with
     * that page and id.
     */
    private String buildLink(String page, String id) {
        if (page != null) {
            return WebLinkOpener.chatLink(site, page, id);
        }
        URI uri = URI.create(site.getServerAddressForApi2());
        StringBuilder link = new StringBuilder(uri.getScheme()).append("://").append(uri.getHost());
        // getPort is -1 when the address names no port, so default-port addresses get no colon.
        if (uri.getPort() != -1) {
            link.append(":").append(uri.getPort());
        }
        return link.toString();
    }

    @Override
    public void onCreateImageSuccess(Bitmap bitmap) {
        ivQRCode.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadGroupProfileSuccess(SiteGroup siteGroup) {
        tvName.setText(siteGroup.getName3());
        ImageLoader.loadGroupAvatar(this, ivAvatar, siteGroup.getAvatar2(), site);
        // The image is requested only after the profile arrives, so header and code describe the
        // same group.
        presenter.createImage(buildLink("groupMsg", siteGroup.getGroupId()), this);
    }

    @Override
    public void onLoadUserProfileSuccess(SiteUser siteUser) {
        tvName.setText(siteUser.getNickname());
        ImageLoader.loadAvatar(this, ivAvatar, siteUser.getAvatar(), site);
        // Same order as the group case: header first, then the code built from the loaded user's
        // id.
        presenter.createImage(buildLink("u2Msg", siteUser.getUserId()), this);
    }
}
