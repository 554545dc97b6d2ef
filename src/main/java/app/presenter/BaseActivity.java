/*
 * Base activity that runs a runtime-permission flow and sends back navigation to finish().
 * requestPermissions checks the current grant state, and its result is one of three: it reports
 * success at once, shows a rationale dialog whose OK button asks the system, or asks the system
 * directly. The system's answer reaches onRequestPermissionsResult, which calls
 * onPermissionGranted or onPermissionDenied, or shows a dialog that opens the app's settings.
 * Subclasses override those two hooks, and the same request code is carried from the request
 * through to the hook.
 */
package app.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import app.util.ReflectionHelper;
import app.resources3.StringResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BaseActivity extends AppCompatActivity implements NavigationListener {

    /**
     * Ready-made permission sets to pass to requestPermissions, whose arrays hold either legacy
     * external-storage permissions or the newer per-media read permissions.
     */
    public static final String[] cameraStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] cameraAudioStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static final String[] notificationPermissions = {
            Manifest.permission.POST_NOTIFICATIONS
    };

    public static final String[] mediaImagePermissions = {
            Manifest.permission.READ_MEDIA_IMAGES
    };

    public static final String[] mediaVideoPermissions = {
            Manifest.permission.READ_MEDIA_VIDEO
    };

    public static final String[] mediaAudioPermissions = {
            Manifest.permission.READ_MEDIA_AUDIO
    };

    public static final String[] mediaImageVideoPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    public static final String[] cameraMediaImagePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
    };

    public static final String[] cameraAudioMediaVideoPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    public static final String[] audioMediaPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_AUDIO
    };

    public static final String[] audioStoragePermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] cameraReadStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE

    };

    public static final String[] cameraAudioReadStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] readStoragePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] audioReadStoragePermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * The code only chooses which explanation string to show. Codes other than the four listed
     * keep the general runtime-permissions text.
     */
    public static String getPermissionRationale(@NonNull Activity activity, int code) {
        String rationale = activity.getResources().getString(StringResources.runtime_permissions);
        switch (code) {

            case 70:
                rationale = activity.getResources().getString(StringResources.permission_camera_description);
                break;
            case 140:
                rationale = activity.getResources().getString(StringResources.permission_video_description);
                break;
            case 210:
                rationale = activity.getResources().getString(StringResources.permission_storage);
                break;
            case 280:
                rationale = activity.getResources().getString(StringResources.permission_microphone_description);
                break;
        }
        return rationale;
    }


    /**
     * Set to true by openAppSettings when the system settings screen is launched.
     */
    public boolean openedSettings = false;

    /**
     * The dialog and button arguments are accepted so that this method fits
     * DialogInterface.OnClickListener through a lambda. Only the system permission request is
     * made.
     */
    public static void requestPermissionsOnClick(@NonNull Activity activity, @NonNull String[] permissions, int code, @NonNull DialogInterface d, int id) {
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    @Override
    public void onNavigateBack() {
        finish();
    }

    public boolean hasAllPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        int grantCount = 0;
        boolean hasRationale = false;
        for (String p : permissions) {
            // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is zero only
            // when every permission is granted. For example, three permissions with one denied
            // give -1 and a result of false. An empty array gives true.
            grantCount += ContextCompat.checkSelfPermission(activity, p);
            hasRationale = hasRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, p);
        }
        return grantCount == 0;
    }

    public final void openAppSettings(@NonNull DialogInterface d, int id) {
        openedSettings = true;
        // Opens this app's own details page in system settings, where the user can grant
        // permissions after a lasting denial.
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        startActivity(i);
    }

    public final void onRationaleCancel(int code, @NonNull DialogInterface d, int id) {
        onPermissionDenied(code);
    }


    /**
     * Empty hooks for subclasses. They are reached from requestPermissions, from
     * onRequestPermissionsResult and from the rationale dialog's cancel button.
     */
    public void onPermissionDenied(int code) {
    }

    public void onPermissionGranted(int code) {
    }

    public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int code) {
        // Called first, before any permission is checked.
        ReflectionHelper.notifyPerformingAction(activity);

        int grantCount = 0;
        boolean hasRationale = false;
        for (String p : permissions) {
            grantCount += ContextCompat.checkSelfPermission(activity, p);
            hasRationale = hasRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, p);
        }

        // With every permission already granted, no system request is made and onPermissionGranted
        // runs at once with the given code.
        if (grantCount != 0) {
            if (hasRationale) {
                // When the system says a rationale is due, the user first sees the explanation,
                // and only its OK button makes the system request. Its cancel button sends the
                // code to onPermissionDenied.
                showRationaleDialog(this, code, StringResources.dialog_positive_button_ok,
                        (d, i) -> requestPermissionsOnClick(activity, permissions, code, d, i));
            } else {
                ActivityCompat.requestPermissions(this, permissions, code);
            }
        } else {
            onPermissionGranted(code);
        }
    }

    /**
     * @param dialogLayoutId string resource ID for the positive button text.
     * @param onPositiveButtonClick click event handler for the positive button.
     */
    public void showRationaleDialog(Activity activity, int code, int dialogLayoutId,
                                    DialogInterface.OnClickListener onPositiveButtonClick) {
        // setCancelable(false) stops the dialog from being dismissed outside its buttons, so each
        // showing ends in the positive action or in onRationaleCancel.
        new AlertDialog.Builder(activity)
                .setTitle("Permission Required")
                .setCancelable(false)
                .setMessage(getPermissionRationale(activity, code))
                .setPositiveButton(dialogLayoutId, onPositiveButtonClick)
                .setNegativeButton("CANCEL", (d, i) -> onRationaleCancel(code, d, i))
                .create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // A granted permission counts as 0, so a zero sum means all were granted
        int sum = 0;
        for (int i : grantResults) sum += i;
        // An empty grantResults array, which the system can return when a request is interrupted,
        // sums to zero too, so the length check sends it down the denial path.
        if (grantResults.length > 0 && sum == 0) {
            onPermissionGranted(code);
        } else {
            boolean shouldShowRationale = false;
            for (String p : permissions) {
                sum += ContextCompat.checkSelfPermission(this, p);
                shouldShowRationale = shouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, p);
            }
            // When permissions came back and none has a rationale, the denial is treated as lasting
            // and the positive button opens app settings. Otherwise the denial goes to the subclass.
            if (!shouldShowRationale && permissions.length > 0) {
                showRationaleDialog(this, code, StringResources.dialog_positive_button_settings,
                        (d, i) -> openAppSettings(d, i));
            } else {
                // Also reached when the permissions array is empty, because then no settings
                // dialog can help.
                onPermissionDenied(code);
            }
        }
    }

}
