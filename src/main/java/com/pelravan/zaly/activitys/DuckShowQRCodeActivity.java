package com.pelravan.zaly.activitys;

import android.support.v7.app.AppCompatActivity;

// completed by the sites and Me tab issue
public class DuckShowQRCodeActivity extends AppCompatActivity {
}
