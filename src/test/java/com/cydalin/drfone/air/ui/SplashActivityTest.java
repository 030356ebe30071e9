package com.cydalin.drfone.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.cydalin.drfone.air.permission.PermissionCheckSplashActivity;
import com.cydalin.drfone.air.ui.projection.NotifyActivity;
import com.lorrolor.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.permissions.PermissionChecker;
import privacy.ConsentManager;
import privacy.PrivacyManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsFirstGuidePage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.text_title);
            shown |= app.getString(R.string.guide_title1).equals(title.getText().toString());
        }
        assertTrue(shown);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash_next).getVisibility());
    }

    @Test
    public void nextOnLastPageRecordsConsentAndLeadsOn() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View next = activity.findViewById(R.id.splash_next);
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        assertTrue(ConsentManager.INSTANCE.isConsentGiven(activity));
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionCheckSplashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void consentGivenAndPermissionsGrantedGoesToNotify() {
        Application app = RuntimeEnvironment.getApplication();
        ConsentManager.INSTANCE.recordConsent(app);
        shadowOf(app).grantPermissions(PermissionChecker.INSTANCE.getAllPermissions().toArray(new String[0]));

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotifyActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void consentGivenAndPrivacyAcceptedLeadsOnOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConsentManager.INSTANCE.recordConsent(app);
        app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy_accepted", true).commit();
        try {
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(PermissionCheckSplashActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // acceptance is kept in the process; the other tests start without it
            Field accepted = PrivacyManager.class.getDeclaredField("accepted");
            accepted.setAccessible(true);
            accepted.setBoolean(null, false);
        }
    }
}
