/*
 * Result listing payment accounts, each with its pay type, account ids and a list of Trans
 * records.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class PayItem  extends Result implements Serializable{
    public List<Pay_Account> account;

    /**
     * Returns the public field's list itself. The field can also be read or replaced directly,
     * without this accessor.
     */
    public List<Pay_Account> getAccount() {
        return account;
    }

    public void setAccount(List<Pay_Account> account) {
        this.account = account;
    }

    public static class Pay_Account implements Serializable{
        public String pay_type;
        public String account_id;
        public String pay_account;

        public List<Trans> trans;
    }


}
