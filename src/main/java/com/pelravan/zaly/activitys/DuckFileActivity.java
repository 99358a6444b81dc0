package com.pelravan.zaly.activitys;

import android.support.v7.app.AppCompatActivity;

// completed by the group chat issue
public class DuckFileActivity extends AppCompatActivity {
}
