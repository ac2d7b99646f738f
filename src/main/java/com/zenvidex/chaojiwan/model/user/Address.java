/*
 * Models an address response that extends Result. The top-level fields describe one address. The
 * private shipping list holds AddressBean entries, each with a contact, region fields and an
 * is_default flag.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

/**
 * Describe  地址
 */


public class Address extends Result implements Serializable{

    public String address;

    private List<AddressBean> shipping;

    public String contact;
    public String phone;
    public String province;
    public String city;
    public String county;
    public String shipping_id;
    public String district;

    /**
     * These accessors are named for AddressBean but read and write the private shipping list,
     * which has no other way in from outside.
     */
    public List<AddressBean> getAddressBean() {
        return shipping;
    }

    public void setAddressBean(List<AddressBean> addressBean) {
        this.shipping = addressBean;
    }


    public static class AddressBean implements Serializable {
        public String contact;
        public String district;
        public String phone;
        public String province;
        public String city;
        public String county;
        public String address;
        public String shipping_id;

        /**
         * 1 - 表示 是默认地址
         */
        public int is_default;
    }
}
