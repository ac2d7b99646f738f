/*
 * Aggregates the market home screen response: issue, banner and floating picture lists, grid
 * blocks, products, search strings, a web page, a splash screen, a separator colour and module
 * names.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;

import java.util.ArrayList;
import java.util.List;

public class HomeAllInfo extends Result {

    public List<Banner> issue;

    public List<Banner> banner;
    public int banner_inteval;//毫秒

    public SplashScreenBean splash_screen;
    public List<MarketBlockItem> block;

    public List<Banner> advert_down;//浮动图片

    public List<MarketProduct.MarketProductBean> prod;

    public ArrayList<String> search;

    public String webpage;

    /**
     * Splash picture together with the content it opens and that content's type.
     */
    public static class SplashScreenBean {
        public String pic;
        public String content;
        public String content_type;
    }

    public String sep_bgcolor;

    public MarketModuleItem module_name;

}
