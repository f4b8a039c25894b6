/*
 * Copies the three entries of a payV2 result map into fields. A null map or a missing key leaves
 * the field null.
 */
package ub;

import java.util.Map;

/**
 * 支付宝 payV2 的结果：resultStatus 为 "9000" 表示支付成功
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // For example, status 9000, memo m and result r give
        // resultStatus={9000};memo={m};result={r}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
