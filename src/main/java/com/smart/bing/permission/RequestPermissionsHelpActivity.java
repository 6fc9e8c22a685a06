/*
 * Turns a listener-based permission request into an activity round trip. start keeps the listener
 * in a static field and launches this activity, which asks for every permission at once; on the
 * answer it calls the listener once and finishes. A second start before the answer replaces the
 * stored listener.
 */
package com.smart.bing.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * A screen without a view that asks for the permissions and reports the answer to the listener.
 */
public class RequestPermissionsHelpActivity extends Activity {

    private static AppPermissionUtil.OnPermissionListener listener;

    public static void start(Context context, String[] permissions, AppPermissionUtil.OnPermissionListener listener) {
        RequestPermissionsHelpActivity.listener = listener;
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class).putExtra("permissions", permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted only if results exist and all are granted; an empty array, as from an
        // interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
        listener = null;
        finish();
    }
}
