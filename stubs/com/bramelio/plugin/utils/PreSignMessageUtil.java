// Stand-in for the bramelio billing plugin's pre-sign helper. mhtReserved is the reserved field of a
// pre-signed order; it is unset unless the merchant pre-signs.
package com.bramelio.plugin.utils;

public class PreSignMessageUtil {

    public String mhtReserved;
}
