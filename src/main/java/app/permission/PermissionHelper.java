package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the storage (images) permission and calls back with the result: at once when it is
 * already granted, otherwise from the activity's permission result.
 */
public class PermissionHelper {

    private static final SparseArray<PermissionListener> pending = new SparseArray<>();

    public interface PermissionListener {
        void onPermissionResult(int permissionCode, boolean granted);
    }

    public static void requestPermission(Activity activity, int permissionCode, PermissionListener listener) {
        String[] permissions = storagePermissions();
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionResult(permissionCode, true);
        } else {
            pending.put(permissionCode, listener);
            ActivityCompat.requestPermissions(activity, permissions, permissionCode);
        }
    }

    /**
     * Handed on by BaseActivity; calls back the listener waiting on this code, if any.
     */
    public static void onRequestPermissionsResult(int permissionCode, int[] grantResults) {
        PermissionListener listener = pending.get(permissionCode);
        if (listener == null) {
            return;
        }
        pending.remove(permissionCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onPermissionResult(permissionCode, granted);
    }

    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
