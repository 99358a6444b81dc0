package com.pelravan.zaly.activitys;

import android.support.v7.app.AppCompatActivity;

// completed by the start issue
public class SplashActivity extends AppCompatActivity {
}
