package com.obsalio.util;

import android.content.Context;

import com.lanrenia.sdk.util.ChannelUtils;

/**
 * The channel id of the host package.
 */
public class ChannelUtil {

    /**
     * The value of the manifest meta-data entry named key, or "" when the host declares none (the
     * same source the analytics agent reads through ChannelUtils). Not cached.
     */
    public static String getChannel(Context context, String key) {
        return ChannelUtils.getChannelId(context, key);
    }
}
