/*
 * Models a shop in a cart response, holding nested shops, its products, refund text, name and a
 * selected flag. It deep-copies itself by serializing to memory and reading the bytes back, so
 * every object it reaches must be Serializable.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

public class MarketCarShop extends Result implements Serializable,Cloneable{

    public List<MarketCarShop> shop;

    public List<MarketProduct.MarketProductBean> prod;

    public String shop_id;
    public String refund;
    public String name;//商店名称
    public boolean selected;//是否选中

    public MarketCarShop(List<MarketCarShop> shop, List<MarketProduct.MarketProductBean> prod, String shop_id, String refund, String name, boolean selected) {
        this.shop = shop;
        this.prod = prod;
        this.shop_id = shop_id;
        this.refund = refund;
        this.name = name;
        this.selected = selected;
    }

    /**
     * Does not call super.clone; the copy comes from Java serialization, so the nested shop list,
     * product list and their beans are all new objects independent of the original.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Throws an IOException, caught below, if any reachable field holds an object that is
            // not Serializable.
            oos.writeObject(this);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            // Returns a new object graph typed as Object; the caller must cast it to
            // MarketCarShop.
            o = ois.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Stays null when any of the three exceptions occurs, because each catch only prints the
        // stack trace, so callers must check for null.
        return o;
    }
}
