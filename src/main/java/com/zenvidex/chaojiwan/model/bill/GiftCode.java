/*
 * Result holding a private list of gift code entries, reached only through its getter and setter.
 * Each entry carries a code, its picture, the gift and promotion ids and a verify flag.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

import java.util.List;

public class GiftCode extends Result {

    /**
     * code_list : [{"code":"11111","code_pic":"","gift_id":"","promotion_id":""}]
     */

    private List<CodeListBean> code_list;

    /**
     * Returns the stored list itself, so changes made by the caller show up here; it is null until
     * something sets it.
     */
    public List<CodeListBean> getCode_list() {
        return code_list;
    }

    public void setCode_list(List<CodeListBean> code_list) {
        this.code_list = code_list;
    }

    public static class CodeListBean {
        /**
         * code : 11111
         * code_pic :
         * gift_id :
         * promotion_id :
         */

        private String code;
        private String code_pic;
        private String gift_id;
        private String promotion_id;
        /**
         * Has a getter but no setter, unlike the other fields, so only code that writes the field
         * directly can fill it.
         */
        private String verify_qrcode;

        public String getVerify_qrcode() {
            return verify_qrcode;
        }

        public String getCode() {
            return code;
        }

        public String getCode_pic() {
            return code_pic;
        }

        public String getGift_id() {
            return gift_id;
        }

        public String getPromotion_id() {
            return promotion_id;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCode_pic(String code_pic) {
            this.code_pic = code_pic;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public void setPromotion_id(String promotion_id) {
            this.promotion_id = promotion_id;
        }
    }
}
