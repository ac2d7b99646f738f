/*
 * An event with final fields whose lists are the same objects passed to the constructor. final
 * fixes only the references, so later changes the poster makes to those lists are visible to
 * subscribers.
 */
package com.zenvidex.chaojiwan.event;

import com.zenvidex.chaojiwan.model.bill.Gift;
import com.zenvidex.chaojiwan.model.bill.GiftCode;

import java.util.List;

/**
 * The gifts and gift codes chosen on the gift screen.
 */
public class GiftSelectedEvent {

    public final boolean selected;
    public final List<Gift> gifts;
    public final List<GiftCode.CodeListBean> codes;

    public GiftSelectedEvent(boolean selected, List<Gift> gifts, List<GiftCode.CodeListBean> codes) {
        this.selected = selected;
        this.gifts = gifts;
        this.codes = codes;
    }
}
