package com.pelravan.zaly.basic;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活的 Activity 列表: BaseMvpActivity adds itself on create and removes itself on destroy,
 * so the last entry is the one on top.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The topmost live activity whose class has this simple name, or null.
     */
    public synchronized Activity findActivity(String simpleName) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return activity;
            }
        }
        return null;
    }

    public static boolean hasActivity(Class<?> cls, Context context) {
        return INSTANCE.findActivity(cls.getSimpleName()) != null;
    }

    public static boolean isTopActivity(Class<?> cls, Context context) {
        synchronized (INSTANCE) {
            List<Activity> list = INSTANCE.activities;
            return !list.isEmpty() && list.get(list.size() - 1).getClass() == cls;
        }
    }
}
