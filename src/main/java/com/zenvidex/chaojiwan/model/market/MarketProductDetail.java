/*
 * Full product detail response: gallery pictures, comment summary, warranty, shipping, unit and
 * attributes, plus the SKU list with its property names in sku_prop, service tags, detail images,
 * sample comments, related products and the seller shop.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.expo.ImageItem;

import java.io.Serializable;
import java.util.List;

public class MarketProductDetail extends Result implements Serializable {

    public String prod_id;
    public String name; //商品名字
    public String[] pic; //图片集合
    public String adwords; //广告词
    public String comment_num; //评论数
    public String comment_star; //评论星级
    public String comment_score; //评论分数
    public String warranty; //质保图标url
    public String plat_warranty; //整车风险
    public String shipping; //邮费
    public String shipping_desc; //邮费描述
    public String unit; //商品单位
    public List<ProdPropBean> prod_prop; //商品属性
    /**
     * Each ProductSku carries its own prop and prop2 items and exposes its prices only through
     * getters that trim trailing zeros.
     */
    public List<ProductSku> prod_sku; //sku集合
    public List<ProductServiceTag> service_tag; //服务标签
    public List<ImageItem> remark; //图文详情
    public List<MarketComment> comment; //评论集合
    public List<MarketProduct.MarketProductBean> recommend; //关联商品
    public MarketShop shop; //商家信息
    public MarketGoodsSku sku_prop; //SKU属性

    /**
     * Name and value pair for one displayed product attribute.
     */
    public static class ProdPropBean implements Serializable {
        public String name; // 属性名称
        public String value; // 属性值
    }

}
