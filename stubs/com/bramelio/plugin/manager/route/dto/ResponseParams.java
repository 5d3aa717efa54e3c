// Stand-in for the bramelio billing plugin's pay result: respCode "00" paid, "02" cancelled,
// "01" failed with errorCode, "03" failed.
package com.bramelio.plugin.manager.route.dto;

public class ResponseParams {

    public String respCode;
    public String respMsg;
    public String errorCode;
}
