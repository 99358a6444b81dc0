package com.pelravan.zaly.activitys.site;

import android.support.v7.app.AppCompatActivity;

// completed by the start issue
public class DuckSiteManageActivity extends AppCompatActivity {
}
