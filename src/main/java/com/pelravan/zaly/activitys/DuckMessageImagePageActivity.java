package com.pelravan.zaly.activitys;

import android.support.v7.app.AppCompatActivity;

// completed by the chat list and image viewer issue
public class DuckMessageImagePageActivity extends AppCompatActivity {
}
