// Stand-in for the bramelio billing plugin's device-info collector: it reads a few plain facts about
// the device and app.
package com.bramelio.plugin.collect.device;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfoCollector {

    public Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("packageName", context.getPackageName());
        return info;
    }
}
