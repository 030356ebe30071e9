package com.cydalin.mobilego;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Bundle;

import logging.Logger2;

/**
 * Asks the user (Android 10 and later, through the SMS role) to make this app the default SMS
 * app, which restoring, changing and deleting messages need; it closes once the user has answered.
 */
@SuppressLint("NewApi")
public class ChangeDefaultSMSActivity extends Activity {

    private static final int REQUEST_SMS_ROLE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoleManager roleManager = getSystemService(RoleManager.class);
        if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_SMS)
                && !roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
            startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS), REQUEST_SMS_ROLE);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.info("ChangeDefaultSMSActivity: default SMS app " + (resultCode == RESULT_OK ? "granted" : "declined"));
        finish();
    }
}
