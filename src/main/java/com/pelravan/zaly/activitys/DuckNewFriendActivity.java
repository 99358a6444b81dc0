package com.pelravan.zaly.activitys;

import android.support.v7.app.AppCompatActivity;

// completed by the friends issue
public class DuckNewFriendActivity extends AppCompatActivity {
}
