/*
 * Reads a QR code from an image and routes its text. The image comes from the intent's data;
 * without it a picker opens and the flow continues in onActivityResult, where a cancelled or empty
 * result just closes the screen. handleImage decodes the code, shows a toast when none is found,
 * opens links carrying a page query through WebLinkOpener, and sends any other text to the site
 * list as an address to add. The screen finishes after every outcome.
 */
package com.pelravan.zaly.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.site.DuckSiteManageActivity;
import com.pelravan.zaly.basic.WebLinkOpener;
import com.pelravan.zaly.db.model.Site;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：识别一张图片里的二维码（图片由 intent 的 data 带来，没有时从相册选一张）。
 * 应用内链接（带 page 参数）交给 WebLinkOpener 打开；其余当作站点地址，交回站点列表
 * （extra key_site_address）去添加。
 */
public class DuckScanActivity extends AppCompatActivity {
    /**
     * Request code used to recognise the picker's result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 7870;
    /**
     * 图片按比例缩小到最长边不超过这个像素数再识别
     */
    private static final int MAX_SIDE = 1024;

    /**
     * May be null when no key_site extra is given; it is passed to WebLinkOpener as is.
     */
    private Site site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        site = getIntent().getParcelableExtra("key_site");
        Uri image = getIntent().getData();
        if (image != null) {
            handleImage(image);
            // Returns early so the picker is not opened as well.
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancel or a result without a URI ends the screen.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            handleImage(data.getData());
        } else {
            finish();
        }
    }

    private void handleImage(Uri image) {
        String text = decode(image);
        if (text == null) {
            ToastUtils.showShort(R.string.duck_toast_scan_no_qrcode);
        } else {
            Uri link = Uri.parse(text);
            // isHierarchical guards getQueryParameter, which throws on opaque URIs such as
            // "mailto:x". Text without a scheme parses as a relative, hierarchical URI with no
            // page parameter, so it goes to the site list.
            if (link.isHierarchical() && link.getQueryParameter("page") != null) {
                new WebLinkOpener(this, site).open(link);
            } else {
                Intent intent = new Intent(this, DuckSiteManageActivity.class);
                intent.putExtra("key_site_address", text);
                // With CLEAR_TOP, an existing site-manage screen in the task is brought forward
                // and the screens above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * 图片里二维码的文字，没有二维码（或读不出图片）时为 null
     */
    private String decode(Uri image) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions without allocating pixels; the stream is
            // opened a second time because that pass consumes it.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(image)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Integer division sets the sample size: 3000x2000 gives 3000/1024 = 2, about
            // 1500x1000, while any longest side under 2048 gives 1 and full size. A failed bounds
            // read leaves the sizes at -1, and max keeps the size at 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(image)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // null when the content cannot be decoded as an image.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel, so a 1500x1000 bitmap needs 1.5 million entries.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new HashMap<>();
            // TRY_HARDER makes the reader spend more time looking for a code in the image.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (IOException | ReaderException e) {
            // An unreadable stream and every ZXing failure, such as no code found or a bad
            // checksum, end up here as null.
            return null;
        }
    }
}
