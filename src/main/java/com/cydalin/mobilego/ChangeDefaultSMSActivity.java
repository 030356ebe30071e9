package com.cydalin.mobilego;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks the user, through the system's role request, to make this app the default SMS app
 * (Android 10 and later), then closes.
 */
@TargetApi(29)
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
        finish();
    }
}
