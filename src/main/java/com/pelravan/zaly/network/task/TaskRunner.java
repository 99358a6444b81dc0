/*
 * Runs each submitted task on one shared worker thread, one at a time and in submission order.
 * runInBackground calls doInBackground, then onSuccess or onError, then onFinish, all on that
 * worker.
 */
package com.pelravan.zaly.network.task;

import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM 写请求的后台执行器。单个工作线程，任务按提交顺序执行（消息按发送顺序发出）。
 */
public class TaskRunner {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void execute(final String tag, final AsyncTask<?, ?, ?> task) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                task.runInBackground();
            }
        });
    }

    public static abstract class AsyncTask<P, Pr, R> {

        protected abstract R doInBackground(P... params) throws Exception;

        protected void onSuccess(R result) {
        }

        protected void onError(TaskException e) {
        }

        protected void onFinish() {
        }

        /**
         * 任务只从构造参数取数据，doInBackground 的参数为 null
         */
        private void runInBackground() {
            try {
                // Callbacks run on the worker thread, not the main thread, so UI updates must be
                // posted elsewhere.
                onSuccess(doInBackground((P[]) null));
            } catch (Exception e) {
                // Exceptions from doInBackground or onSuccess are wrapped and passed to onError.
                // If onError itself throws, onFinish still runs.
                onError(new TaskException(e));
            } finally {
                onFinish();
            }
        }
    }
}
