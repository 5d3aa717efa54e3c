// Stand-in for the bramelio billing plugin's native (.so) library loader. The plugin's native library
// does not exist on this machine, so the stand-in's load always succeeds: isLibraryLoaded() says
// whether loadLibrary() has run.
package com.bramelio.plugin.manager.loader;

public class SoLibraryLoader {

    private static volatile boolean loaded;

    public static void loadLibrary() {
        loaded = true;
    }

    public static boolean isLibraryLoaded() {
        return loaded;
    }
}
