/*
 * Runs API tasks on a cached thread pool and posts each outcome back to the main thread. Each task
 * is listed under its tag from submission until its result is posted. cancelTask drops that list
 * and flags its tasks, so their main-thread callback is skipped. The background work itself keeps
 * running.
 */
package com.pelravan.zaly.util;

import android.os.Handler;
import android.os.Looper;

import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口请求的后台执行器：executeTask 在后台线程运行，onSuccess / onFailure 回到主线程。
 * 同一 tag 的任务可用 cancelTask 取消，取消后不再回调。
 */
public class ApiTaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Maps each tag to its unfinished tasks. The lists are CopyOnWriteArrayList, so worker and
     * main threads can add and remove while cancelTask iterates.
     */
    private static final Map<String, List<ApiTask>> RUNNING = new ConcurrentHashMap<>();

    public static void execute(final String tag, final ApiTask task) {
        // Bound to the main looper, so onSuccess and onFailure run on the UI thread whichever
        // thread called execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Added before submission, so a cancelTask right after execute still reaches this task.
        tasksOf(tag).add(task);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                TaskException error = null;
                try {
                    // 调用方会把参数强转成 Void[]，所以传入真正的 Void 数组
                    result = task.executeTask(new Void[0]);
                } catch (Exception e) {
                    // A TaskException from the task is passed on as is; any other exception is
                    // wrapped.
                    error = e instanceof TaskException ? (TaskException) e : new TaskException(e);
                }
                final Object finalResult = result;
                final TaskException finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removed on every path, cancelled or not, so finished tasks do not stay
                        // listed.
                        tasksOf(tag).remove(task);
                        // Checked on the main thread just before the callback, so a cancel made at
                        // any point before this post runs still suppresses it.
                        if (task.cancelled) {
                            return;
                        }
                        if (finalError != null) {
                            task.onFailure(finalError);
                        } else {
                            task.onSuccess(finalResult);
                        }
                    }
                });
            }
        });
    }

    public static void runTask(String tag, ApiTask task) {
        execute(tag, task);
    }

    public static void run(String tag, ApiTask task) {
        execute(tag, task);
    }

    public static void cancelTask(String tag) {
        // The whole list is removed, so tasks started later under the same tag go into a new list
        // and are not flagged.
        List<ApiTask> tasks = RUNNING.remove(tag);
        if (tasks != null) {
            for (ApiTask task : tasks) {
                task.cancelled = true;
            }
        }
    }

    private static List<ApiTask> tasksOf(String tag) {
        List<ApiTask> tasks = RUNNING.get(tag);
        if (tasks == null) {
            // putIfAbsent followed by a second get: if two threads race, both end up with the list
            // that won.
            RUNNING.putIfAbsent(tag, new CopyOnWriteArrayList<ApiTask>());
            tasks = RUNNING.get(tag);
        }
        return tasks;
    }

    public static abstract class ApiTask<P, Pr, R> {
        /**
         * volatile, because cancelTask can set it from any thread while the main thread reads it.
         */
        private volatile boolean cancelled;

        protected abstract R executeTask(P... params) throws Exception;

        protected abstract void onSuccess(R result);

        protected abstract void onFailure(TaskException exception);
    }
}
