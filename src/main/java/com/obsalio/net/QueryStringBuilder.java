/*
 * Joins map entries into a query string such as "?a=1&b=2", in the map's key iteration order. A
 * null or empty map yields null rather than an empty string.
 */
package com.obsalio.net;

import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class QueryStringBuilder {

    public static String buildQuery(Map<String, String> params) {

        StringBuffer stringBuffer = new StringBuffer();

        int i = 0;
        if (params != null) {
            if (params.size() > 0) {

                for (String key : params.keySet()) {
                    // Only the first entry gets '?'; every later one is prefixed with '&'.
                    if (i == 0) {
                        stringBuffer.append("?" + key).append("=").append(params.get(key));
                    } else {
                        stringBuffer.append("&" + key).append("=").append(params.get(key));
                    }
                    i++;
                }

                return stringBuffer.toString();
            } else {
                return null;
            }
        }

        return null;
    }
}
