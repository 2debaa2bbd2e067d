package com.prinenor.mspbridgeplugin;

import android.app.Activity;
import android.content.Intent;

/**
 * An interface to define what interactions with application can be proxied by the plugins.
 */
public interface HadesActivityPluginRelate {
    /** Start a new activity. */
    void startActivity(Intent intent);

    /** Get current activity. */
    Activity getActivity();

    /** Start a new activity for result. */
    void startActivityForResult(HadesPlugin plugin, Intent intent, int requestCode);

    /** Called when an activity with request code is finished. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Request a single permission. */
    void requestPermission(HadesPlugin plugin, int requestCode, String permission);

    /** Request multiple permissions. */
    void requestPermissions(HadesPlugin plugin, int requestCode, String[] permissions);

    /** Called when permission request is finished. */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /** Check if the permission is granted. */
    boolean hasPermission(String permission);
}
