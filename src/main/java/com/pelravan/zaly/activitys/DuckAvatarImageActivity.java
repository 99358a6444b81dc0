package com.pelravan.zaly.activitys;

import android.support.v7.app.AppCompatActivity;

// completed by the own account issue
public class DuckAvatarImageActivity extends AppCompatActivity {
}
