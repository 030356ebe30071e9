package com.cydalin.drfone.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.cydalin.drfone.air.ProjectionService;
import com.cydalin.drfone.air.permission.PermissionCheck;
import com.cydalin.drfone.air.permission.PermissionCheckSplashActivity;
import com.cydalin.drfone.air.ui.desktop.DesktopMainActivity;
import com.cydalin.drfone.air.ui.desktop.wifitransfer.DesktopTransferActivity;
import com.cydalin.drfone.air.ui.projection.NotifyActivity;
import com.cydalin.drfone.air.ui.projection.NotifyReceiver;
import com.cydalin.drfone.air.ui.projection.ProjectionActivity;
import com.cydalin.transfer.LoopbackServers;
import com.lorrolor.manager.R;
import com.lorrolor.manager.ThemeHelper;
import com.simplemobiletools.commons.views.MySwitchCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.permission.MediaPermissionHelper;
import app.permissions.PermissionChecker;

@RunWith(RobolectricTestRunner.class)
public class ScreenFlowTest {

    /** The desktop screen starts the servers: stops them once started, so that they leave no state for other tests. */
    @After
    public void tearDown() {
        LoopbackServers.stop();
    }

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void permissionCheckListsMissingRequestsThemAndLeadsToHome() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionCheckSplashActivity activity =
                Robolectric.buildActivity(PermissionCheckSplashActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.permission_list);
        assertEquals(PermissionChecker.INSTANCE.getMissingChecks(app).size(), list.getChildCount());
        assertFalse(PermissionChecker.INSTANCE.hasNoMissingPermissions(app));
        int contacts = PermissionChecker.INSTANCE.getMissingChecks(app).indexOf(PermissionCheck.CONTACTS);
        View item = list.getChildAt(contacts);
        assertEquals(app.getString(R.string.permission_contacts),
                ((TextView) item.findViewById(R.id.text_name)).getText().toString());

        item.findViewById(R.id.text_allow).performClick();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // all-files access is a settings page, not the permission dialog
        list.getChildAt(0).findViewById(R.id.text_allow).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(View.VISIBLE, item.findViewById(R.id.image_ok).getVisibility());
        assertFalse(activity.isFinishing());

        shadowOf(app).grantPermissions(PermissionChecker.INSTANCE.getAllPermissions().toArray(new String[0]));
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(PermissionChecker.INSTANCE.hasNoMissingPermissions(app));
        assertTrue(activity.isFinishing());
        assertEquals(NotifyActivity.class.getName(), startedClass(activity));

        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), startedClass(notify));
    }

    @Test
    public void notificationReopensTheLiveCastingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(DesktopMainActivity.class).setup();
        new NotifyReceiver().onReceive(app, new Intent());
        assertEquals(DesktopMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(ProjectionActivity.class).setup();
        new NotifyReceiver().onReceive(app, new Intent());
        assertEquals(ProjectionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeAsksForACodeThenCasts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.button_start_cast).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_edit_hint).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.edit_code)).setText("123456");
        home.findViewById(R.id.button_start_cast).performClick();
        Intent cast = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectionActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals("123456", cast.getStringExtra(ProjectionActivity.KEY_CODE));

        home.findViewById(R.id.image_scan).performClick();
        assertEquals(DesktopMainActivity.class.getName(), startedClass(home));
    }

    @Test
    public void desktopShowsHowToConnectThenTheConnectedFeatures() {
        DesktopMainActivity desktop = Robolectric.buildActivity(DesktopMainActivity.class).setup().get();
        assertTrue(desktop.findViewById(R.id.text_scan_tip).isShown());
        assertFalse(desktop.findViewById(R.id.button_send_file).isShown());

        Intent connected = new Intent(RuntimeEnvironment.getApplication(), DesktopMainActivity.class)
                .putExtra(DesktopMainActivity.KEY_CONNECTED, true);
        desktop = Robolectric.buildActivity(DesktopMainActivity.class, connected).setup().get();
        assertFalse(desktop.findViewById(R.id.text_scan_tip).isShown());
        desktop.findViewById(R.id.button_send_file).performClick();
        assertEquals(DesktopTransferActivity.class.getName(), startedClass(desktop));
    }

    @Test
    public void castingAsksForCaptureThenCastsAndDisconnects() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the app's own start of the command server
        MediaPermissionHelper helper = MediaPermissionHelper.getInstance();
        helper.reset();
        ProjectionActivity activity = Robolectric.buildActivity(ProjectionActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        assertTrue(activity.findViewById(R.id.button_permission).isShown());
        assertFalse(activity.findViewById(R.id.layout_casting).isShown());

        activity.findViewById(R.id.button_permission).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(activity.findViewById(R.id.layout_casting).isShown());
        assertEquals(ProjectionService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.image_mic).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(helper.REQUEST_CODE_RECORD_AUDIO,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertEquals(app.getString(R.string.casting_mic),
                ((TextView) activity.findViewById(R.id.text_mic)).getText().toString());

        activity.findViewById(R.id.image_more).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.layout);
        dialog.findViewById(R.id.radio_6).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(6, ProjectionActivity.Companion.getFps(app));

        activity.findViewById(R.id.image_disconnect).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(helper.isProjectionGranted());
        assertEquals(ProjectionService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void webPageLoadsItsUrlUnderItsTitleAndSurvivesNoUrl() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebActivity.Companion.launchWithTitle(home, "https://example.com/help", "Help");
        Intent intent = shadowOf(home).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals("https://example.com/help", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Help", ((TextView) web.findViewById(R.id.text_title)).getText().toString());

        web = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertNull(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.app_name),
                ((TextView) web.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void themeTogglesBetweenNightAndDay() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ThemeHelper.toggleTheme(home);
        assertFalse(ThemeHelper.isDark(home));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        ThemeHelper.setDark(home, true);
    }

    @Test
    public void themedSwitchTakesItsColours() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MySwitchCompat view = new MySwitchCompat(home, Robolectric.buildAttributeSet().build());
        view.setColors(0xFF000000, 0xFF2F6BFF, 0xFFFFFFFF);
        assertEquals(0xFF000000, view.getCurrentTextColor());
    }
}
