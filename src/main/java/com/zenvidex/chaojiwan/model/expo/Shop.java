/*
 * Serializable Result mapping string keys to lists of shops, each shop holding its own selection
 * flag.
 */
package com.zenvidex.chaojiwan.model.expo;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Shop extends Result implements Serializable {

    public Map<String, List<ShopBean>> shop;

    public static class ShopBean implements Serializable{
        public String shop_id;
        public String name;
        public String pic;

        /**
         * Public as well as wrapped by accessors, so it can be changed either way. It starts
         * false.
         */
        public boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Flips the flag in place, so two calls restore the previous state.
         */
        public void toggle(){
            this.isSelected = !isSelected;
        }
    }
}
