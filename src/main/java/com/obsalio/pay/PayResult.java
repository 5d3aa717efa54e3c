package com.obsalio.pay;

import java.util.Map;

/**
 * Reads the map returned by Alipay's PayTask.payV2: resultStatus ("9000" = paid), result and memo.
 */
class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    String getResultStatus() {
        return resultStatus;
    }

    String getResultInfo() {
        return result;
    }
}
