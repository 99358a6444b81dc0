/*
 * Reports whether the active network is connected, using ConnectivityManager. The remaining
 * methods are alternate names for that answer or for its negation.
 */
package com.pelravan.zaly.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelravan.zaly.DuckChatApp;

/**
 * 当前网络是否可用，由 ConnectivityManager 回答。
 */
public class NetworkState {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) DuckChatApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as disconnected. The call needs the
        // ACCESS_NETWORK_STATE permission.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isDisconnected() {
        return !isConnected();
    }

    public static boolean isOffline() {
        return isDisconnected();
    }

    public static boolean isUnavailable() {
        return isDisconnected();
    }
}
