package com.prinenor.mspbridgeplugin;

import java.util.Locale;

/**
 * Each plugin HadesBridge&lt;Name&gt;Plugin (or Hades&lt;Name&gt;Plugin) lives in the package
 * plugins.&lt;name in lower case&gt;.
 */
public class HadesPluginUtils {
    private static final HadesPluginUtils instance = new HadesPluginUtils();

    public static HadesPluginUtils getInstance() {
        return instance;
    }

    public String getPack(String shortName) {
        String name = shortName.replaceFirst("^Hades(Bridge)?", "").replaceFirst("Plugin$", "");
        return "com.prinenor.mspbridgeplugin.plugins." + name.toLowerCase(Locale.ROOT);
    }
}
