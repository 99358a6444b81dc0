package com.pelravan.zaly.activitys.message;

import android.support.v7.app.AppCompatActivity;

// completed by the one-to-one chat issue
public class DuckU2MessageActivity extends AppCompatActivity {
    public void refreshForUser(String userId) {
    }
}
