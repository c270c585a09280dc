/*
 * Asks for Android runtime permissions on behalf of an activity and reports the outcome to a
 * PermissionListener. requestPermissions keeps only the permissions not yet granted and shows a
 * non-cancelable explanation dialog. Only when the user accepts does it record the request under
 * its request code and call the system prompt. The activity must forward its
 * onRequestPermissionsResult to this helper. That call looks up the stored request, notifies the
 * listener, and removes the entry. Static helpers check location permissions, which include
 * background location on Android Q and later.
 */
package com.solnonia.vtlib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.LongSparseArray;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solnonia.vtlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionHelper {
    /**
     * A process-wide registry shared by all helpers, so a pending request is still found if the
     * activity builds a new helper.
     */
    private final PermissionRequests permissionRequests;
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        this.permissionRequests = PermissionRequests.getInstance();
    }

    public static boolean checkPermission(@NonNull Context context, VtPermission permission) {
        return isPermissionGranted(context, permission);
    }

    /**
     * On Q and later the foreground result is overwritten. The method then returns true when
     * background location is granted, even if plain location is not.
     */
    public static boolean checkForLocationPermission(@NonNull Context context) {
        boolean granted = isPermissionGranted(context, VtPermission.Location);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            granted = isPermissionGranted(context, VtPermission.LocationBackground);
        }

        return granted;
    }

    public static VtPermission[] getLocationPermissions() {
        List<VtPermission> permissions = new ArrayList<>();
        permissions.add(VtPermission.Location);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(VtPermission.LocationBackground);
        }

        return permissions.toArray(new VtPermission[permissions.size()]);
    }

    /**
     * Caller permissions come first, then the location ones. For example, passing X on Q gives [X,
     * Location, LocationBackground].
     */
    public static VtPermission[] appendPermissionsToLocationPermission(VtPermission... permissionsToAppend) {
        List<VtPermission> permissions = new ArrayList<>();
        Collections.addAll(permissions, permissionsToAppend);
        Collections.addAll(permissions, getLocationPermissions());

        return permissions.toArray(new VtPermission[permissions.size()]);
    }

    private static boolean isPermissionGranted(@NonNull Context context, VtPermission permission) {
        int permissionStatus = ContextCompat.checkSelfPermission(context, permission.getPermission());

        return (permissionStatus == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns at once if a request with this code is still pending. It also returns without
     * calling the listener when every permission is already granted.
     */
    public void requestPermissions(VtPermission[] permissions, final int requestCode, final PermissionListener listener ) {

        if (permissionRequests.get(requestCode) != null) {
            return;
        }

        final VtPermission[] permissionsToProcess = filterPermissionsNotGranted(permissions);

        if (permissionsToProcess.length > 0) {
            Context context = activity.getApplicationContext();
            String msg = String.format(context.getString(R.string.location_permission_message), activity.getApplicationContext().getString(R.string.app_name));
            // The extra background text is added only on R and later and only if background
            // location is still missing. The dialog title is the background-location title in
            // every case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (isLocationBackgroundPresent(permissionsToProcess)) {
                    msg = msg + "\n\n" + context.getString(R.string.background_location_permission_message);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.background_location_permission_title);
            builder.setMessage(msg);
            // The request is registered only when the user taps accept. While the dialog is open,
            // the pending check above therefore finds nothing for this code.
            builder.setPositiveButton(R.string.accept, (dialog, which) -> performPermissionsRequest(permissionsToProcess, requestCode, listener));
            builder.setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void performPermissionsRequest(VtPermission[] permissionsToProcess, int requestCode, PermissionListener listener) {
        PermissionRequest permissionRequest = new PermissionRequest(permissionsToProcess, requestCode, listener);
        // Stored before the system prompt so the result callback can find the listener for this
        // code.
        permissionRequests.put(requestCode, permissionRequest);
        ActivityCompat.requestPermissions(activity, permissionRequest.getPermissions(), requestCode);
    }

    /**
     * Codes with no pending entry are ignored. Permission strings that do not map to a
     * VtPermission are dropped from the list given to the listener.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest permissionRequest = permissionRequests.get(requestCode);
        if (permissionRequest != null) {
            List<VtPermission> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                VtPermission vtPermission = VtPermission.Companion.getByPermission(permission);
                if (vtPermission != null) {
                    permissionList.add(vtPermission);
                }
            }

            // All or nothing: one denial reports every listed permission as denied. An empty
            // grantResults array counts as allowed.
            if (verifyPermissions(grantResults)) {
                permissionRequest.getPermissionListener().permissionAllowed(requestCode, permissionList);
            } else {
                permissionRequest.getPermissionListener().permissionDenied(requestCode, permissionList);
            }

            // Removed after notifying, so the same request code can be used again.
            permissionRequests.remove(requestCode);
        }
    }

    private boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the input order and checks each permission against the application context.
     */
    private VtPermission[] filterPermissionsNotGranted(VtPermission[] permissions) {
        List<VtPermission> permissionsToProcess = new ArrayList<>();
        for (VtPermission permission : permissions) {
            if (!isPermissionGranted(activity.getApplicationContext(), permission)) {
                permissionsToProcess.add(permission);
            }
        }

        return permissionsToProcess.toArray(new VtPermission[permissionsToProcess.size()]);
    }

    private boolean isLocationBackgroundPresent(VtPermission[] permissions) {
        boolean present = false;
        for (VtPermission permission : permissions) {
            if (permission == VtPermission.LocationBackground) {
                present = true;
                break;
            }
        }

        return present;
    }

    /**
     * Created lazily on first use and then kept for the life of the process. Its int request codes
     * are widened to long keys for the LongSparseArray.
     */
    private static class PermissionRequests {

        private static PermissionRequests theInstance;

        private final LongSparseArray<PermissionRequest> mPermissionRequests = new LongSparseArray<>();

        public static PermissionRequests getInstance() {
            if (theInstance == null) {
                theInstance = new PermissionRequests();
            }

            return theInstance;
        }

        public void put(int key, PermissionRequest permissionRequest) {
            mPermissionRequests.put(key, permissionRequest);
        }

        public PermissionRequest get(int key) {
            return mPermissionRequests.get(key);
        }

        public void remove(int key) {
            mPermissionRequests.remove(key);
        }
    }
}
