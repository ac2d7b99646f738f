/*
 * The constructor splits the raw text on ';' and keeps each part's value under its key. A field
 * stays null when the text is null or its key never appears, and toString then prints "null" for
 * it.
 */
package com.zenvidex.chaojiwan.model.bill;

/**
 * Alipay's result text: resultStatus={...};result={...};memo={...}. "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        for (String part : rawResult.split(";")) {
            // "resultStatus" must be tested before "result", because it also starts with "result"
            // and would otherwise overwrite result.
            if (part.startsWith("resultStatus")) resultStatus = valueOf(part);
            else if (part.startsWith("result")) result = valueOf(part);
            else if (part.startsWith("memo")) memo = valueOf(part);
        }
    }

    private static String valueOf(String part) {
        // The value lies between the first "={" and the last "}": "memo={ok}" gives start 6 and
        // end 8, so "ok". Without "={", indexOf returns -1, start becomes 1, and "" is returned.
        int start = part.indexOf("={") + 2, end = part.lastIndexOf("}");
        return start >= 2 && end >= start ? part.substring(start, end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
