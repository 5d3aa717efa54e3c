// Stand-in for the bramelio billing plugin's packer of the SDK info sent with a payment.
package com.bramelio.plugin.manager.pack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class IPPackDataManager {

    public static String packToSdkInfoJson(String appId, String payChannelType, Map<String, String> deviceInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("appId", appId);
            json.put("payChannelType", payChannelType);
            json.put("deviceInfo", new JSONObject(deviceInfo));
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
