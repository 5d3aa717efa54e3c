// Stand-in for the bramelio billing plugin's global settings: the context its dialogs and screens use.
package com.bramelio.plugin.conf;

import android.content.Context;

public class GlobalConfig {

    public static Context context;
}
