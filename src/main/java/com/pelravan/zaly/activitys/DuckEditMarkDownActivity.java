package com.pelravan.zaly.activitys;

import android.support.v7.app.AppCompatActivity;

// completed by the groups issue
public class DuckEditMarkDownActivity extends AppCompatActivity {
}
