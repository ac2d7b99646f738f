/*
 * Pairs a letter string with a list of shop beans, so shops can be grouped under that letter; only
 * the letter has a getter and setter, and the list is read through its public field.
 */
package com.zenvidex.chaojiwan.model.expo.wrapper;

import com.zenvidex.chaojiwan.model.expo.Shop;

import java.util.List;

public class ShopWrapper {

    public String letter;//首字母
    public List<Shop.ShopBean> shops;

    public ShopWrapper(String letter, List<Shop.ShopBean> shops) {
        this.letter = letter;
        this.shops = shops;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
