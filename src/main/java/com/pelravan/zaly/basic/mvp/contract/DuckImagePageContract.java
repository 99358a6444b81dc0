/*
 * Pages a session's image messages from an int start tag and downloads single images. The success
 * callback returns the image options together with nextStartTag for the following page.
 */
package com.pelravan.zaly.basic.mvp.contract;

import android.content.Context;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.image.ImageOptions;
import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.List;

public class DuckImagePageContract {

    public interface Presenter {

        void loadImageMessage(Site site, String sessionId, int startTag, String messageType);

        /**
         * downloadImageFromUrl has no view callback in this contract.
         */
        void downloadImageFromUrl(ImageOptions imageOptions, Context context);

    }

    public interface View extends BaseView {
        void onLoadImageMessageSuccess(List<ImageOptions> imageOptions,int nextStartTag);
        void onLoadImageMessageFailed(TaskException e);
    }
}
