/*
 * In the Activity path, outcomes come from results(), which checks each asked permission on the
 * activity, so a listener gets one Permission per asked name in the asked order. When some are
 * missing, a request code and the listener go into PENDING under a lock, only the missing ones are
 * requested, and onRequestPermissionsResult later removes the entry and answers. The Context
 * overload unwraps wrappers to find an activity and maps the single outcome to PermissionListener.
 */
package com.dratetia.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.dratetia.support.permission.listener.PermissionListener;
import com.dratetia.support.permission.model.Permission;
import com.dratetia.support.permission.model.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and matches the system's answer to the asker. Permissions already
 * held are answered at once; the others are requested from the activity, which must hand its
 * onRequestPermissionsResult to {@link #onRequestPermissionsResult}.
 */
public final class PermissionManager {

    /** Receives one outcome per requested permission, in the order asked. */
    public interface Listener {
        void onResult(List<Permission> results);
    }

    /**
     * Request codes cycle through 256 values, from 0x5100 to 0x51FF.
     */
    private static final int FIRST_REQUEST_CODE = 0x5100;
    /**
     * Listeners waiting for an answer, keyed by request code; it and nextRequestCode are guarded
     * by synchronizing on this map.
     */
    private static final SparseArray<Pending> PENDING = new SparseArray<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    private static final class Pending {
        final String[] permissions;
        final Listener listener;

        Pending(String[] permissions, Listener listener) {
            this.permissions = permissions;
            this.listener = listener;
        }
    }

    private PermissionManager() {
    }

    public static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void request(Activity activity, String[] permissions, Listener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        // Everything is already held: the listener is answered synchronously, before request
        // returns.
        if (missing.isEmpty()) {
            listener.onResult(results(activity, permissions));
            return;
        }
        int requestCode;
        synchronized (PENDING) {
            requestCode = nextRequestCode;
            // After 0x51FF the counter wraps back to 0x5100; otherwise, e.g., handing out 0x5100
            // makes 0x5101 the next code.
            nextRequestCode = nextRequestCode >= FIRST_REQUEST_CODE + 0xff ? FIRST_REQUEST_CODE : nextRequestCode + 1;
            PENDING.put(requestCode, new Pending(permissions, listener));
        }
        // The user sees only the missing permissions, but the pending entry keeps the full list,
        // so the answer covers every permission asked.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Asks for one permission from the activity behind the context. Without an activity nothing
     * can be asked: a permission not held counts as denied.
     */
    public static void request(Context context, String permission, final PermissionListener listener) {
        Context c = context;
        // Walks down the wrapper chain, e.g. from a ContextThemeWrapper to its activity, stopping
        // at the first activity or at a context that wraps nothing.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        Listener answer = new Listener() {
            @Override
            public void onResult(List<Permission> results) {
                Permission result = results.get(0);
                PermissionRequest request = new PermissionRequest(result);
                if (result.granted) {
                    listener.onGranted(request);
                } else if (result.shouldShowRequestPermissionRationale) {
                    listener.onDenied(request);
                } else {
                    listener.onNeverAskAgain(request);
                }
            }
        };
        if (c instanceof Activity) {
            request((Activity) c, new String[]{permission}, answer);
        } else {
            // Without an activity the rationale flag is !granted, so a missing permission reaches
            // onDenied, never onNeverAskAgain.
            boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            List<Permission> results = new ArrayList<>();
            results.add(new Permission(permission, granted, !granted));
            answer.onResult(results);
        }
    }

    /** Call from the activity's onRequestPermissionsResult; other request codes are ignored. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        Pending pending;
        synchronized (PENDING) {
            pending = PENDING.get(requestCode);
            // Removed inside the same lock, so a repeated answer for this code finds nothing and
            // is ignored.
            PENDING.remove(requestCode);
        }
        if (pending != null) {
            // grantResults is not read; each outcome is checked again on the activity.
            pending.listener.onResult(results(activity, pending.permissions));
        }
    }

    private static List<Permission> results(Activity activity, String[] permissions) {
        List<Permission> results = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = isGranted(activity, permission);
            // The rationale flag is only queried for permissions not held and is false for granted
            // ones.
            boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            results.add(new Permission(permission, granted, rationale));
        }
        return results;
    }
}
