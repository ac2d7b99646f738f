/*
 * Serializable Result describing one gift with its code, code picture and time window, plus a
 * helper that reads the verify flag.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;

public class Gift extends Result implements Serializable{

    public String gift_id;
    public String type;
    public String name;
    public String pic_url;
    public String page_url;
    public String code;
    public String code_pic;
    public String promotion_id;
    public String begin_time;
    public String end_time;
    public String verify_qrcode; // "1": the gift's code has been verified

    /**
     * Calls equals on the literal, so a null verify_qrcode gives false instead of throwing.
     */
    public boolean isVerify() {
        return "1".equals(verify_qrcode);
    }

}
