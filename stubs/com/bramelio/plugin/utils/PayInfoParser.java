// Stand-in for the bramelio billing plugin's order-string parser. The order string is
// "key=value&key=value..." with URL-encoded values; keys naming a RequestParams field fill it, others
// are ignored. A blank string gives null.
package com.bramelio.plugin.utils;

import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.route.dto.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;

public class PayInfoParser {

    public static RequestParams parseRequestParams(String orderStr) {
        if (StringUtils.isBlank(orderStr)) {
            return null;
        }
        RequestParams params = new RequestParams();
        for (String pair : orderStr.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                Field field = RequestParams.class.getField(pair.substring(0, eq));
                field.set(params, URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (NoSuchFieldException | IllegalAccessException | UnsupportedEncodingException
                    | IllegalArgumentException e) {
                LogUtils.d("ignored order field: " + pair);
            }
        }
        return params;
    }
}
