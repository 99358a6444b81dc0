package com.pelravan.zaly.activitys.group;

import android.support.v7.app.AppCompatActivity;

// completed by the groups issue
public class DuckGroupProfileActivity extends AppCompatActivity {
}
