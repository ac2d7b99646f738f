/*
 * Result returned for an expo sign-up, carrying the ticket number, ticket picture and VIP shipping
 * address.
 */
package com.zenvidex.chaojiwan.model.expo;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.Address;

public class ExpoSignUp extends  Result {
     public String ticket_no;
     public String ticket_pic;
     public Address.AddressBean vip_shipping;
}
