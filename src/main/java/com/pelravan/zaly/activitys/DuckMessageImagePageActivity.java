/*
 * Shows every image message of one chat in a swipeable pager, with a "current/total" counter in
 * the toolbar and a save action for the page on screen. onCreate attaches an adapter that reads
 * the shared images list on each call, then asks the presenter to load the images using the intent
 * extras. The presenter answers through onLoadImageMessageSuccess, which replaces the list,
 * refreshes the adapter, jumps to the requested index and sets the counter. A failed load closes
 * the screen. Until a load succeeds the list is empty, so the pager has no pages and the save
 * button does nothing.
 */
package com.pelravan.zaly.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelravan.zaly.R;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckImagePagePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckImagePageContract;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.image.ImageOptions;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话图片浏览. Extras: key_site, key_room_type (0 group, 1 one-to-one), key_room_id, key_msg_id
 * (the image tapped, shown first). Pages through every image message of the chat; the shown one
 * can be saved to the gallery.
 */
public class DuckMessageImagePageActivity extends BaseMvpActivity<DuckImagePageContract.View, DuckImagePagePresenter>
        implements DuckImagePageContract.View {

    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vp_duck_image_page)
    ViewPager vpDuckImagePage;

    /**
     * Backing list for the adapter, the counter and saving; only onLoadImageMessageSuccess fills
     * it, and it replaces the whole contents each time.
     */
    private final List<ImageOptions> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_message_image_page);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        vpDuckImagePage.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The object returned for each page is the ImageView itself, so identity is enough
                // to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is built for each page and removed again in destroyItem, so only
                // the pages the pager keeps alive hold views.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader.displayImage(DuckMessageImagePageActivity.this, images.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // onPageSelected fires only when the page changes, so the first title is set in
        // onLoadImageMessageSuccess instead.
        vpDuckImagePage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });

        Site site = getIntent().getParcelableExtra("key_site");
        // A missing key_room_type falls back to 0, a group chat.
        presenter.loadImageMessage(site, getIntent().getStringExtra("key_room_id"),
                getIntent().getIntExtra("key_room_type", 0), getIntent().getStringExtra("key_msg_id"));
    }

    private void showPosition(int position) {
        // Positions are zero-based, so the first of 12 images reads "1/12".
        tvDuckToolbarTitle.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onLoadImageMessageSuccess(List<ImageOptions> imageOptions, int index) {
        images.clear();
        images.addAll(imageOptions);
        // Notified before moving so the pager knows the new page count when setCurrentItem runs.
        vpDuckImagePage.getAdapter().notifyDataSetChanged();
        // false jumps straight to the tapped image without a scroll animation.
        vpDuckImagePage.setCurrentItem(index, false);
        // Reads back the current item rather than using index, because ViewPager clamps
        // out-of-range values: index 15 with 12 images shows "12/12". The explicit call also
        // covers index 0, where no page change fires.
        showPosition(vpDuckImagePage.getCurrentItem());
    }

    @Override
    public void onLoadImageMessageFailed(TaskException e) {
        // Any failure closes the viewer without a message.
        finish();
    }

    @OnClick(R.id.tv_duck_image_page_save)
    public void onSaveClicked() {
        // Nothing is downloaded on this click when the list is empty or the permission call
        // returns false.
        if (!images.isEmpty() && PermissionRequester.requestStoragePermission(this)) {
            presenter.downloadImageFromUrl(images.get(vpDuckImagePage.getCurrentItem()), this);
        }
    }
}
