/*
 * Builds a list of a chat room's stored image messages and saves a chosen image to the device.
 * loadImageMessage reads the room's image messages in an ApiTaskRunner task and turns each into an
 * ImageOptions that points at either a remote URL or a local file. It then reverses the list and
 * hands the list and the current message's position to the view through the shared index field.
 * downloadImageFromUrl fetches the image through Glide, copies it into external storage with copy,
 * registers it with the media store and shows the saved path in a toast.
 */
package com.pelravan.zaly.basic.mvp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckImagePageContract;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.image.ImageOptions;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bralavex.proto.core.MessageOuterClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every view callback checks mView for null first, so a result that arrives when there is no view
 * is dropped.
 */
public class DuckImagePagePresenter extends BasePresenter<DuckImagePageContract.View>
        implements DuckImagePageContract.Presenter {

    /**
     * Position of nowMsgId in the list. It is written by executeTask and read in onSuccess, and it
     * starts from 0 on each load when nowMsgId matches nothing.
     */
    private int index = 0;

    @Override
    public void loadImageMessage(final Site site,
                                 final String roomId, final int roomType, final String nowMsgId) {
        // executeTask builds the list and sets index; onSuccess then reads both.
        ApiTaskRunner.runTask("api.file.upload",
                new ApiTaskRunner.ApiTask<Void, Void, List<ImageOptions>>() {
                    @Override
                    protected List<ImageOptions> executeTask(Void... params) {
                        List<ImageOptions> allImages = new ArrayList<>();
                        // Reset on every load so an earlier room's position never carries over;
                        // with no match, the viewer gets the first stored message, which becomes
                        // the last one after the reverse.
                        index = 0;
                        // roomType 1 reads one-to-one messages from SiteMessageRepository; any
                        // other value reads group messages, and the two branches differ only in
                        // the group flag.
                        if (roomType == 1) {
                            List<SiteU2Message> msgs = SiteMessageRepository.listImageMessages(site.getId().longValue(), roomId);
                            for (int i = 0; i < msgs.size(); i++) {
                                SiteU2Message msg = msgs.get(i);
                                // If several messages carry nowMsgId, the last match sets index.
                                // With no match, index stays 0.
                                if (msg.getMsgId().equals(nowMsgId)) {
                                    index = i;
                                }

                                // The stored content is parsed into an ImageMessage whose url
                                // field serves as either a remote address or a local path,
                                // depending on the status check below.
                                MessageOuterClass.ImageMessage imageMsg = ProtoJsonUtils.toImageMessageBuilder(msg.getContent()).build();
                                ImageOptions imgUrl = new ImageOptions();
                                imgUrl.setMsgId(msg.getMsgId());
                                imgUrl.setGroupMessage(false);
                                imgUrl.setSite(site);
                                // Status 4 keeps the url as a remote address; every other status
                                // treats it as the path of a file on the device.
                                if (msg.getMsgStatus() == 4) {
                                    imgUrl.setUrl(imageMsg.getUrl());
                                } else {
                                    imgUrl.setFile(new File(imageMsg.getUrl()));
                                }
                                allImages.add(imgUrl);
                            }
                        } else {
                            List<SiteGroupMessage> groupMsgs = SiteGroupMessageManager.listImageMessages(site.getId().longValue(), roomId);
                            for (int i = 0; i < groupMsgs.size(); i++) {
                                SiteGroupMessage groupMsg = groupMsgs.get(i);
                                if (groupMsg.getMsgId().equals(nowMsgId)) {
                                    index = i;
                                }

                                MessageOuterClass.ImageMessage imageMsg = ProtoJsonUtils.toImageMessageBuilder(groupMsg.getContent()).build();
                                ImageOptions imgUrl = new ImageOptions();
                                imgUrl.setMsgId(groupMsg.getMsgId());
                                imgUrl.setGroupMessage((true));
                                imgUrl.setSite(site);
                                if (groupMsg.getMsgStatus() == 4) {
                                    imgUrl.setUrl(imageMsg.getUrl());
                                } else {
                                    imgUrl.setFile(new File(imageMsg.getUrl()));
                                }
                                allImages.add(imgUrl);
                            }
                        }

                        // Example: five stored images with nowMsgId at position 1 give index 5 - 1
                        // - 1 = 3, which is the same image in the reversed list.
                        Collections.reverse(allImages);
                        // index was counted before the reverse
                        index = allImages.size() - 1 - index;

                        return allImages;
                    }

                    @Override
                    protected void onSuccess(List<ImageOptions> success) {
                        if (mView != null) {
                            mView.onLoadImageMessageSuccess(success, index);
                        }
                    }

                    @Override
                    protected void onFailure(TaskException exception) {
                        if (mView != null) {
                            mView.onLoadImageMessageFailed(exception);
                        }
                    }
                });
    }

    @Override
    public void downloadImageFromUrl(ImageOptions url, Context mContext) {
        ApiTaskRunner.runTask("api.file.download", new ApiTaskRunner.ApiTask<Void, Void, File>() {
            @Override
            protected File executeTask(Void... params) {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "duckchat");
                if (!path.exists()) {
                    path.mkdir();
                }
                // The current time in milliseconds names the file, so each save writes a new .jpg
                // instead of overwriting an earlier one.
                File innerfile = new File(path, System.currentTimeMillis() + ".jpg");

                try {
                    // get() blocks until Glide holds the full-size original in its cache and
                    // returns that cached file, which is then copied rather than moved.
                    File cacheFile = (File) Glide.with(mContext)
                            .download(url)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    copy(cacheFile, innerfile);
                    // Adds the copy to the media store, and the broadcast below asks the media
                    // scanner to index the same file.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), innerfile.getAbsolutePath(), innerfile.getName(), null);
                    Uri uri = Uri.fromFile(innerfile);
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (Exception e) {
                    // A failure in the download, the copy or the media registration is only
                    // printed; the length check below decides what reaches onSuccess.
                    e.printStackTrace();
                }
                // 没有存下图片时返回 null，不提示已保存
                return innerfile.length() > 0 ? innerfile : null;
            }

            @Override
            protected void onSuccess(File success) {
                if (mView != null && success != null) {
                    ToastUtils.showShort("\u8be5\u56fe\u7247\u5df2\u4fdd\u5b58\u5230" + success.getAbsoluteFile());
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {

                }
            }
        });
    }

    /**
     * 文件拷贝
     */
    public static void copy(File src, File tar) {
        // Streams src into tar in 1024-byte chunks. Exceptions are printed rather than thrown, and
        // a partial tar is deleted.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(tar);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; each pass writes only the len
            // bytes actually read, so a short last chunk adds no stale bytes from buf.
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
            tar.delete();
        } finally {
            try {
                // Each stream is closed only if it was opened, because either constructor above
                // can throw before its stream exists.
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
