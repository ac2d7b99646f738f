// Stand-in for the Alipay SDK's PayTask, written for local runs and tests. No money moves here:
// every payment ends as not paid, with the status the pay page reports when the user leaves it
// ("6001", cancelled by the user), in the result string form the app parses.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs one payment for orderInfo; must be called off the main thread, as the pay page blocks. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}
