package com.pelravan.zaly.activitys;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

// completed by the start issue
public class DuckActivity extends AppCompatActivity {
    public static boolean siteConfigLoadAllowed;

    public void hideTitleBar() {
    }

    public void showTitleBar() {
    }

    public void onFullViewAddView(View view) {
    }

    public ViewGroup getFullViewContainer() {
        return null;
    }

    public void enterFullScreen() {
    }

    public void exitFullScreen() {
    }

    public void resumeChatRoomFragment() {
    }
}
