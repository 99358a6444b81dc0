/*
 * Shows images in ImageViews through Glide, with ImageOptions itself used as the Glide model. All
 * public entry points end in displayImage: the file-id ones wrap fileId and site in new
 * ImageOptions, and the message ones first put the URL from the message JSON into the caller's
 * options. displayImage sets rounding and caching. Glide then turns the options into bytes through
 * OptionsLoader, registered by GlideSetup, and OptionsFetcher, which opens the local file or asks
 * the site's chat API for the file.
 */
package com.pelravan.zaly.image;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.site.ApiFileDownload;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.util.ProtoJsonUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载（Glide）：头像、站点 logo、资料图片是站点上的文件 id，经该站点的 api.file.download 取得；
 * 消息图片是 ImageMessage 的 JSON，未发出时 url 为本地路径，上传后为文件 id。
 */
public class ImageLoader {

    /**
     * Every avatar-style method below forwards here, so they differ only in name.
     */
    public static void loadAvatar(Context context, ImageView imageView, String fileId, Site site) {
        displayImage(context, new ImageOptions(fileId, site), imageView);
    }

    public static void load(Context context, ImageView imageView, String fileId, Site site) {
        loadAvatar(context, imageView, fileId, site);
    }

    public static void displayAvatar(Context context, ImageView imageView, String fileId, Site site) {
        loadAvatar(context, imageView, fileId, site);
    }

    public static void loadGroupAvatar(Context context, ImageView imageView, String fileId, Site site) {
        loadAvatar(context, imageView, fileId, site);
    }

    public static void loadContactAvatar(Context context, ImageView imageView, String fileId, Site site) {
        loadAvatar(context, imageView, fileId, site);
    }

    public static void loadImage(Context context, ImageView imageView, String fileId, Site site) {
        loadAvatar(context, imageView, fileId, site);
    }

    public static void loadUserAvatar(Context context, ImageView imageView, String fileId, Site site) {
        loadAvatar(context, imageView, fileId, site);
    }

    public static void display(Context context, ImageView imageView, String fileId, Site site) {
        loadAvatar(context, imageView, fileId, site);
    }

    public static void loadSiteAvatar(Context context, ImageView imageView, String fileId, Site site) {
        loadAvatar(context, imageView, fileId, site);
    }

    /**
     * 消息图片：从 JSON 取出 url（本地路径或文件 id），其余选项照旧
     */
    public static void loadMessageImage(Context context, ImageView imageView, String imageMsgJson, ImageOptions options) {
        // A null builder gives a null url, so displayImage clears the view unless a local file is
        // set; setUrl changes the options object the caller passed in.
        MessageOuterClass.ImageMessage.Builder image = ProtoJsonUtils.fromImageJson(imageMsgJson);
        options.setUrl(image == null ? null : image.getUrl());
        displayImage(context, options, imageView);
    }

    /**
     * 发送中的消息图片：url 本身已说明是本地路径还是文件 id
     */
    public static void loadMessageImage(Context context, ImageView imageView, String imageMsgJson, ImageOptions options, int msgStatus) {
        loadMessageImage(context, imageView, imageMsgJson, options);
    }

    public static void load(Context context, ImageView imageView, String imageMsgJson, ImageOptions options) {
        loadMessageImage(context, imageView, imageMsgJson, options);
    }

    public static void display(Context context, ImageView imageView, String imageMsgJson, ImageOptions options, int msgStatus) {
        loadMessageImage(context, imageView, imageMsgJson, options, msgStatus);
    }

    public static void displayImage(Context context, ImageOptions options, ImageView imageView) {
        // Returns before Glide is touched when the view belongs to a destroyed Activity.
        if (!canLoad(imageView)) {
            return;
        }
        // With nothing to load, clear cancels any request still running for this view and empties
        // it, so a reused view does not keep showing an earlier image.
        if (options.getLocalFile() == null && TextUtils.isEmpty(options.getUrl())) {
            Glide.with(imageView).clear(imageView);
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        if (options.isRounded()) {
            // The radius is 8 dp turned into pixels and truncated, e.g. 16 px at density 2.0 and
            // 21 px at density 2.625.
            requestOptions = requestOptions.transform(new RoundedCorners(
                    (int) (8 * imageView.getResources().getDisplayMetrics().density)));
        }
        if (!options.isCacheEnabled()) {
            // Skips both Glide's memory cache and its disk cache, so each display fetches the
            // image again.
            requestOptions = requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // Passing the options object as the model routes the request to OptionsLoader rather than
        // to a URL loader.
        Glide.with(imageView).load(options).apply(requestOptions).into(imageView);
    }

    /**
     * Glide 不能为已销毁的界面开始加载
     */
    private static boolean canLoad(ImageView imageView) {
        Context context = imageView.getContext();
        // A context that is not an Activity, such as an application context, always passes.
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    /**
     * 让 Glide 认识 ImageOptions（没有注解处理器，由 AndroidManifest 的 meta-data 登记）
     */
    public static class GlideSetup implements GlideModule {
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
        }

        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
            // prepend puts this factory ahead of any other loader for ImageOptions to InputStream,
            // and build returns a new OptionsLoader on each call.
            registry.prepend(ImageOptions.class, InputStream.class, new ModelLoaderFactory<ImageOptions, InputStream>() {
                @Override
                public ModelLoader<ImageOptions, InputStream> build(MultiModelLoaderFactory multiFactory) {
                    return new OptionsLoader();
                }

                @Override
                public void teardown() {
                }
            });
        }
    }

    static class OptionsLoader implements ModelLoader<ImageOptions, InputStream> {
        @Override
        public LoadData<InputStream> buildLoadData(ImageOptions model, int width, int height, Options options) {
            // getCacheKey becomes Glide's key for its memory and disk caches, so options with
            // equal keys share a cached image.
            return new LoadData<>(new ObjectKey(model.getCacheKey()), new OptionsFetcher(model));
        }

        @Override
        public boolean handles(ImageOptions model) {
            // Accepts every ImageOptions, even one with neither a local file nor a url;
            // displayImage filters those out before this point.
            return true;
        }
    }

    /**
     * 在 Glide 的后台线程读本地文件或从站点下载
     */
    static class OptionsFetcher implements DataFetcher<InputStream> {
        private final ImageOptions model;
        private InputStream stream;

        OptionsFetcher(ImageOptions model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                // When a local file is set it is used and the url is not consulted.
                if (model.getLocalFile() != null) {
                    stream = new FileInputStream(model.getLocalFile());
                } else {
                    // Downloads through a client created for the image's site, passing the group
                    // flag and message id along with the file id.
                    ApiFileDownload.ApiFileDownloadResponse response = SiteApiClient.create(model.getSite())
                            .getChatApi().downloadFile(model.getUrl(), model.isGroupMessage(), model.getMessageId());
                    if (response == null) {
                        throw new IOException("no file " + model.getUrl());
                    }
                    // The stream is kept in a field so cleanup can close it after Glide has read
                    // it.
                    stream = response.getFile().newInput();
                }
                callback.onDataReady(stream);
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Errors on close are ignored; nothing reads the stream after cleanup.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // Tells Glide whether the bytes came from the device or the network, which its disk
            // cache strategy can take into account.
            return model.getLocalFile() != null ? DataSource.LOCAL : DataSource.REMOTE;
        }
    }
}
