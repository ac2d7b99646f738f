/*
 * A data holder with no logic: trans is read only through getTrans, and every TransBean field
 * keeps the server's value as a String, amounts and status included.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the account's transactions (list_account_translog.php); total_page and sc come from
 * Result.
 */
public class Account extends Result implements Serializable {

    private List<TransBean> trans;

    public List<TransBean> getTrans() {
        return trans;
    }

    /**
     * Must itself be Serializable, because the list is serialized along with its Account.
     */
    public static class TransBean implements Serializable {
        public String add_time;
        public String order_id;
        public String pay_account;
        public String price;
        public String status;
        public String type;
    }
}
