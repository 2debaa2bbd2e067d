package com.prinenor.mspbridgeplugin;

import android.content.Context;

/** Looks up the app's resources by name. */
public class ResourceReflect {

    /** The id of the named resource of that type ("drawable", "raw", …), or 0 when there is none. */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
