/*
 * Stand-in for the runtime-permission library (not its real code; the library is not served).
 * It asks the system whether each permission is held and answers the callback at once: the
 * overlay permission through Settings.canDrawOverlays, the others through the context's
 * permission check. It shows no request dialog.
 */
package com.hjq.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            boolean held = Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    ? Settings.canDrawOverlays(context)
                    : context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            (held ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // The never flag is always false here, whereas the library passes true when a
            // permission was denied for good and can no longer be requested.
            callback.onDenied(denied, false);
        }
    }
}
