/*
 * Tracks screen-capture, audio-recording and storage permission grants through a lazily created
 * shared instance. Call setActivity first, because the request methods and isNetworkAvailable go
 * through that activity. The request methods start either the system permission dialog or the
 * screen-capture consent screen. The host activity must pass its onActivityResult and
 * onRequestPermissionsResult calls on to this object so the cached flags and the projection Intent
 * get updated. The getters report only that cached state, and reset clears the projection part of
 * it.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.NonNull;

public class MediaPermissionHelper {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    static MediaPermissionHelper instance;

    private MediaPermissionHelper() {
    }

    public static MediaPermissionHelper getInstance() {

        if (instance == null) {
            instance = new MediaPermissionHelper();
        }
        return instance;
    }


    /**
     * Set by setActivity. isNetworkAvailable and requestProjection use it without a null check, so
     * setActivity must run before either of them.
     */
    private Activity activity;
    /**
     * Holds the result Intent from the screen-capture consent screen so getProjectionIntent can
     * return it. It is null until a grant arrives, and null again after reset.
     */
    private Intent projectionIntent;
    /**
     * These request codes are sent with each request and compared in the result callbacks, so the
     * host must pass results on with their codes unchanged.
     */
    public final int REQUEST_CODE_PROJECTION = 5001;
    public final int REQUEST_CODE_RECORD_AUDIO = 5002;
    public final int REQUEST_CODE_READ_STORAGE = 5003;
    public final int REQUEST_CODE_WRITE_STORAGE = 5004;

    /**
     * Clears only the projection Intent and flag. The audio and storage flags keep their values.
     */
    public void reset(){
        projectionIntent = null;
        projectionGranted = false;
    }

    private boolean projectionGranted = false;
    private boolean audioGranted = false;
    private boolean readStorageGranted = false;
    private boolean writeStorageGranted = false;

    /**
     * Returns the active network's availability. It returns false when there is no active network
     * or when the lookup throws NullPointerException.
     */
    public boolean isNetworkAvailable(){
        final ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            if (manager.getActiveNetworkInfo() != null) {
                return manager.getActiveNetworkInfo().isAvailable();
            }
        } catch (NullPointerException e) {
            return false;
        }

        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PROJECTION) {
            // A grant is recorded whenever the projection request returns non-null data.
            if (data != null) {
                projectionIntent = data;
                projectionGranted = true;
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty arrays
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first permission/result pair is examined, which fits single-permission requests
        // such as requestAudioPermission.
        String perm = permissions[0];
        int grantResult = grantResults[0];

        // A flag changes only when both the permission name and its own request code match. For
        // example, RECORD_AUDIO with code 5002 and PERMISSION_GRANTED sets audioGranted to true,
        // while RECORD_AUDIO with any other code leaves it unchanged.
        if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
            if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
                audioGranted = (grantResult == PackageManager.PERMISSION_GRANTED);
            }
        }else if(perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            if(requestCode==REQUEST_CODE_WRITE_STORAGE){
                writeStorageGranted =  (grantResult == PackageManager.PERMISSION_GRANTED);
            }
        }else if(perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
            if(requestCode==REQUEST_CODE_READ_STORAGE){
                readStorageGranted = (grantResult == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    public void requestAudioPermission() {
        // With no activity set, the call does nothing and audioGranted keeps its previous value.
        if (activity == null) return;

        // Runtime permission checks exist from API 23 (M). Below that level the flag is set to
        // true directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                audioGranted = true;
            } else {
                // The answer arrives later through onRequestPermissionsResult, so audioGranted
                // stays unchanged until the host passes that result on.
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
            }
        } else {
            audioGranted = true;
        }
    }

    /**
     * The outcome comes back through onActivityResult with REQUEST_CODE_PROJECTION; only then does
     * isProjectionGranted turn true.
     */
    public void requestProjection() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_PROJECTION);
    }

    public boolean isAudioGranted() {
        return audioGranted;
    }

    public boolean isProjectionGranted() {
        return projectionGranted;
    }

    public Intent getProjectionIntent() {
        return projectionIntent;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
