package com.pelravan.zaly.activitys;

import android.support.v7.app.AppCompatActivity;

// completed by the push, update and scan issue
public class DuckScanActivity extends AppCompatActivity {
}
