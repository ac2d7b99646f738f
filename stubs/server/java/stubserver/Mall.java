/*
 * Stand-in for the app's server, written for local runs and tests: the account, city, home,
 * category, goods, shop, coupon and expo endpoints.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.Store.arr;
import static stubserver.Store.d;
import static stubserver.Store.find;
import static stubserver.Store.has;
import static stubserver.Store.s;
import static stubserver.Store.sub;

class Mall extends Base {
    static final int GOODS_PAGE = 6, PAGE = 10;

    Mall(Store store, StubServer server) {
        super(store, server);
    }

    @Override
    void register(Map<String, Function<Req, JsonObject>> r) {
        r.put("login.php", this::login);
        r.put("login_vcode.php", this::loginVcode);
        r.put("send_vcode.php", q -> sendCode(q, "login"));
        r.put("send_voice_vcode.php", q -> sendCode(q, "login"));
        r.put("send_p1_vcode.php", q -> sendCode(q, "p1"));
        r.put("send_p2_vcode.php", this::sendP2);
        r.put("reset_phone.php", this::resetPhone);
        r.put("reg_sales_id.php", this::regSalesId);
        r.put("area.php", q -> o("prepare", store.list("prepare").deepCopy(), "area", store.obj("area").deepCopy()));
        r.put("get_district.php", this::district);
        r.put("get_latest_edition.php", q -> store.obj("version").deepCopy());
        r.put("update_my_info.php", this::updateInfo);
        r.put("upload_file_field.php", this::upload);
        r.put("my_home.php", this::myHome);
        r.put("community.php", this::community);
        r.put("home.php", this::home);
        r.put("list_mall_cat.php", this::mallCats);
        r.put("list_onsale_cat.php", q -> o("cat", store.list("onsale_cat").deepCopy()));
        r.put("list_onsale_prod.php", this::onsaleProds);
        r.put("search_prod.php", q -> goodsPage(q, q.get("area_id"), "", "", q.get("keyword")));
        r.put("list_mall_prod.php", q -> goodsPage(q, q.get("area_id"), q.get("cat_id"), q.get("prop_value"), ""));
        r.put("list_mall_shop.php", q -> shopPage(q, q.get("cat_id"), q.get("prop_value"), ""));
        r.put("search_shop.php", q -> shopPage(q, "", "", q.get("keyword")));
        r.put("list_shop_prod.php", q -> ownedProds(q, "shop_id", s(needShop(q.need("shop_id")), "shop_id"), "shop_cat", q.get("cat_id")));
        r.put("list_expo_prod.php", q -> ownedProds(q, "expo_id", s(needExpo(q.need("expo_id")), "expo_id"), "expo_cat", q.get("cate_id")));
        r.put("list_shop_cat.php", q -> o("cat", arr(needShop(q.need("shop_id")), "cat").deepCopy()));
        r.put("list_expo_cat.php", q -> o("cat", arr(needExpo(q.need("expo_id")), "cat").deepCopy()));
        r.put("prod.php", this::prod);
        r.put("list_prod_comment.php", this::comments);
        r.put("list_preorder.php", this::preorders);
        r.put("shop.php", this::shopDetail);
        r.put("list_shop_front.php", q -> o("front", arr(needShop(q.need("shop_id")), "front").deepCopy()));
        r.put("get_coupon.php", this::getCoupon);
        r.put("list_coupon.php", this::listCoupon);
        r.put("report_search_page.php", q -> report("search_page"));
        r.put("report_share_succ.php", q -> report("share:" + q.need("share") + ":" + q.need("type") + ":" + q.get("content")));
        r.put("scan_barcode.php", this::scanBarcode);
        r.put("list_expo.php", this::listExpo);
        r.put("list_my_expo.php", this::myExpos);
        r.put("expo.php", q -> expoDetail(needExpo(q.need("expo_id")), q.user, q.get("shop_id"), q.get("sales_id")));
        r.put("signup_expo.php", this::signup);
        r.put("list_expo_shop.php", this::expoShops);
        r.put("list_expo_prize.php", q -> o("prize", arr(needExpo(q.need("expo_id")), "prize").deepCopy()));
        r.put("bind_ticket.php", this::bindTicket);
    }

    // ---- account ----

    /** The User shape: name is the phone the app logs in with; a fresh sc opens a session. */
    private JsonObject session(JsonObject u, String newUser) {
        String sc = "sc" + Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
        store.sessions.put(sc, s(u, "phone"));
        store.lastSc = sc;
        return o("name", s(u, "phone"), "pass", s(u, "pass"), "sc", sc, "session", sc, "face", s(u, "face"),
                "balance", money(d(u, "balance") + d(u, "cashcard")), "new_user", newUser, "nick", s(u, "nick"));
    }

    private JsonObject login(Req q) {
        JsonObject u = store.user(q.need("phone"));
        if (u == null || !s(u, "pass").equals(q.need("pass"))) throw fail(400, "手机号或密码错误");
        u.addProperty("device", q.get("device"));
        return session(u, "0");
    }

    private JsonObject loginVcode(Req q) {
        String phone = q.need("phone");
        checkCode("login", phone, q.need("code"));
        JsonObject u = store.user(phone);
        String newUser = "0";
        if (u == null) {
            u = o("phone", phone, "pass", String.valueOf(100000 + RND.nextInt(900000)), "nick", "", "face", "",
                    "balance", "0.00", "cashcard", "0.00", "withdraw_limit", 10, "sales_id", "");
            store.list("users").add(u);
            newUser = "1";
        }
        u.addProperty("device", q.get("device"));
        return session(u, newUser);
    }

    /** Login codes go to the phone given; the step-1 code of a phone change to the user's own phone. */
    private JsonObject sendCode(Req q, String purpose) {
        String phone = "p1".equals(purpose) ? q.phone() : q.need("phone");
        checkPhone(phone);
        issueCode(purpose, phone);
        return o("message", "验证码已发送");
    }

    private JsonObject sendP2(Req q) {
        String phone = q.need("phone");
        checkPhone(phone);
        if (store.user(phone) != null) throw fail(400, "该手机号已被注册");
        checkCode("p1", q.phone(), q.need("code"));
        issueCode("p2", phone);
        return o("message", "验证码已发送");
    }

    private JsonObject resetPhone(Req q) {
        String phone = q.need("phone");
        checkCode("p2", phone, q.need("code"));
        if (store.user(phone) != null) throw fail(400, "该手机号已被注册");
        String old = q.phone();
        q.user.addProperty("phone", phone);
        store.sessions.replaceAll((k, v) -> v.equals(old) ? phone : v);
        return o("message", "重置手机成功");
    }

    private JsonObject regSalesId(Req q) {
        String id = q.need("sales_id");
        for (JsonObject sh : objs(store.list("shops"))) {
            if (find(arr(sh, "sales"), "sales_id", id) != null) {
                q.user.addProperty("sales_id", id);
                return new JsonObject();
            }
        }
        throw fail(404, "邀请码不存在");
    }

    private JsonObject district(Req q) {
        JsonElement p = store.obj("districts").get(q.need("area_id"));
        if (p == null) throw fail(404, "该城市暂无区县数据");
        return o("province", p.deepCopy());
    }

    private JsonObject updateInfo(Req q) {
        String name = q.get("name"), face = q.get("face");
        if (name.isEmpty() && face.isEmpty()) throw fail(400, "缺少参数 name 或 face");
        if (!name.isEmpty()) q.user.addProperty("nick", name);
        if (!face.isEmpty()) q.user.addProperty("face", abs(face));
        return new JsonObject();
    }

    /** Stores a Base64 JPEG; answers relative paths, which the app prefixes with host_url + "/". */
    private JsonObject upload(Req q) {
        String data = q.need("Filedata");
        if (data.startsWith("data:")) data = data.substring(data.indexOf(',') + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) throw fail(400, "图片数据无效");
        String id = store.newId();
        String path = "upload/" + id + ".jpg", thumb = "upload/" + id + "_s.jpg";
        store.uploads.put(path, bytes);
        store.uploads.put(thumb, bytes);
        return o("path", path, "thumbnail", thumb);
    }

    private JsonObject myHome(Req q) {
        JsonObject u = q.user;
        int coupon = 0, unread = 0;
        for (JsonObject c : objs(arr(u, "coupons"))) {
            JsonObject cat = store.find("coupons", "coupon_id", s(c, "coupon_id"));
            if (cat != null && !c.get("used").getAsBoolean()) coupon += (int) d(cat, "discount");
        }
        for (JsonObject m : objs(arr(u, "messages"))) if (d(m, "is_read") != 1) unread++;
        JsonObject num = new JsonObject();
        for (String st : new String[]{"S", "P", "F", "R", "A", "C", "M"}) {
            int n = 0;
            for (JsonObject b : objs(arr(u, "orders"))) if (st.equals(s(b, "order_status"))) n++;
            num.addProperty(st, String.valueOf(n));
        }
        return o("focus_num", String.valueOf(arr(u, "focus_prod").size() + arr(u, "focus_shop").size()),
                "coupon", String.valueOf(coupon), "unread_num", String.valueOf(unread),
                "cashcard", money(d(u, "cashcard")), "cashcard_detail", server.host() + "/wallet/cashcard.html",
                "withdraw_limit", (int) d(u, "withdraw_limit"), "view_log_num", String.valueOf(arr(u, "view_log").size()),
                "wallet", "余额可用于支付订单，也可提现", "withdraw", money(d(u, "balance")),
                "balance", money(d(u, "balance")), "face", s(u, "face"), "order_num", num);
    }

    private JsonObject community(Req q) {
        JsonObject c = store.obj("community").deepCopy();
        int unread = 0;
        for (JsonObject m : objs(arr(q.user, "messages"))) if (d(m, "is_read") != 1) unread++;
        c.addProperty("unread_num", unread);
        c.addProperty("need_name", s(q.user, "nick").isEmpty() ? 1 : 0);
        return c;
    }

    // ---- home, categories, goods lists ----

    private String needArea(Req q) {
        String area = q.need("area_id");
        if (areaName(area) == null) throw fail(404, "该城市暂未开通");
        return area;
    }

    private JsonObject home(Req q) {
        String area = needArea(q);
        JsonObject h = store.obj("home").deepCopy();
        h.add("prod", beans(goodsIn(area), q.sc));
        return h;
    }

    private JsonObject mallCats(Req q) {
        String area = needArea(q);
        JsonArray category = new JsonArray();
        for (JsonObject c : objs(store.list("mall_cat"))) {
            JsonArray shops = new JsonArray();
            for (JsonObject sh : objs(store.list("shops"))) {
                if (area.equals(s(sh, "area_id")) && has(arr(sh, "cats"), s(c, "cat_id"))) shops.add(shopBean(sh));
            }
            JsonArray rec = new JsonArray();
            if (shops.size() > 0) rec.add(shops.get(0));
            category.add(o("name", s(c, "name"), "cat_id", s(c, "cat_id"), "shop", shops, "recommend", rec,
                    "recommend_title", "推荐品牌", "shop_title", "全部品牌"));
        }
        return o("category", category, "cat", store.list("mall_cat").deepCopy());
    }

    private JsonObject onsaleProds(Req q) {
        String cat = q.get("cat_id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : goodsIn(needArea(q))) {
            if (g.has("onsale_cat") && (cat.isEmpty() || cat.equals(s(g, "onsale_cat")))) l.add(g);
        }
        return page(new JsonObject(), "prod", objs(beans(l, q.sc)), q.page(), GOODS_PAGE);
    }

    /** search_prod.php and list_mall_prod.php: MarketProductList with the filter props. */
    private JsonObject goodsPage(Req q, String area, String cat, String prop, String keyword) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : goodsIn(area)) {
            JsonObject sh = shop(s(g, "shop_id"));
            if ((cat.isEmpty() || has(arr(g, "cats"), cat)) && (prop.isEmpty() || has(arr(g, "props"), prop))
                    && matches(keyword, s(g, "name"), s(g, "adwords"), s(sh, "name"))) l.add(g);
        }
        JsonObject out = page(new JsonObject(), "prod", objs(beans(sorted(l, q.get("order_by")), q.sc)), q.page(), GOODS_PAGE);
        out.add("prop", store.list("props").deepCopy());
        return out;
    }

    private JsonObject shopPage(Req q, String cat, String prop, String keyword) {
        String area = q.get("area_id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject sh : objs(store.list("shops"))) {
            if (!area.isEmpty() && !area.equals(s(sh, "area_id"))) continue;
            if (!cat.isEmpty() && !has(arr(sh, "cats"), cat)) continue;
            if (!matches(keyword, s(sh, "name"), s(sh, "mark"))) continue;
            boolean propOk = prop.isEmpty();
            for (JsonObject g : objs(store.list("goods"))) {
                if (s(g, "shop_id").equals(s(sh, "shop_id")) && has(arr(g, "props"), prop)) propOk = true;
            }
            if (propOk) l.add(shopRow(sh, q.sc));
        }
        return page(new JsonObject(), "shop", l, q.page(), PAGE);
    }

    /** A shop's (list_shop_prod.php) or an expo's (list_expo_prod.php) goods, by category and keyword. */
    private JsonObject ownedProds(Req q, String owner, String id, String catKey, String cat) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : objs(store.list("goods"))) {
            if (id.equals(s(g, owner)) && (cat.isEmpty() || cat.equals(s(g, catKey)))
                    && matches(q.get("keyword"), s(g, "name"), s(g, "adwords"))) l.add(g);
        }
        return page(new JsonObject(), "prod", objs(beans(sorted(l, q.get("order_by")), q.sc)), q.page(), GOODS_PAGE);
    }

    // ---- goods detail, comments, combos ----

    private JsonObject prod(Req q) {
        String skuId = q.need("sku_id");
        Item it = needItem(skuId);
        JsonObject g = it.g(), u = q.user;
        JsonArray log = arr(u, "view_log");
        Store.remove(log, skuId);
        JsonArray newLog = new JsonArray();
        newLog.add(skuId);
        for (int i = 0; i < log.size() && i < 19; i++) newLog.add(log.get(i));
        u.add("view_log", newLog);

        JsonArray skus = new JsonArray();
        for (JsonObject sku : objs(arr(g, "skus"))) {
            JsonObject k = sku.deepCopy();
            k.remove("barcode");
            k.addProperty("is_focus", has(arr(u, "focus_prod"), s(sku, "sku_id")) ? "1" : "0");
            for (JsonObject p : objs(store.list("preorders"))) {
                if (find(arr(p, "items"), "sku_id", s(sku, "sku_id")) == null) continue;
                JsonArray pics = new JsonArray();
                for (JsonObject i : objs(arr(p, "items"))) {
                    Item pi = item(s(i, "sku_id"));
                    if (pi != null) pics.add(firstPic(pi.sku(), pi.g()));
                }
                k.add("preorder", o("preorder_id", s(p, "preorder_id"), "pic", pics));
                break;
            }
            skus.add(k);
        }
        List<JsonObject> cs = prodComments(s(g, "prod_id"));
        int good = 0, stars = 0;
        for (JsonObject c : cs) {
            if ("G".equals(s(c, "grade"))) good++;
            stars += (int) d(c, "score");
        }
        List<JsonObject> rec = new ArrayList<>();
        for (JsonObject other : objs(store.list("goods"))) {
            if (s(other, "shop_id").equals(s(g, "shop_id")) && other != g && rec.size() < 4) rec.add(other);
        }
        JsonObject sh = shop(s(g, "shop_id"));
        JsonObject shop = o("shop_id", s(sh, "shop_id"), "name", s(sh, "name"), "logo", s(sh, "logo"),
                "address", s(sh, "address"), "sales_phone", s(sh, "sales_phone"), "service_phone", s(sh, "service_phone"));
        return o("prod_id", s(g, "prod_id"), "name", s(g, "name"), "pic", arr(g, "pic").deepCopy(), "adwords", s(g, "adwords"),
                "comment_num", String.valueOf(cs.size()),
                "comment_star", String.valueOf(cs.isEmpty() ? 5 : Math.round(stars / (float) cs.size())),
                "comment_score", cs.isEmpty() ? "100%" : (good * 100 / cs.size()) + "%",
                "warranty", s(g, "warranty"), "plat_warranty", s(g, "plat_warranty"), "shipping", s(g, "shipping"),
                "shipping_desc", s(g, "shipping_desc"), "unit", s(g, "unit"),
                "prod_prop", arr(g, "prod_prop").deepCopy(), "prod_sku", skus, "service_tag", arr(g, "service_tag").deepCopy(),
                "remark", arr(g, "remark").deepCopy(), "comment", json(cs.subList(0, Math.min(2, cs.size()))),
                "recommend", beans(rec, q.sc), "shop", shop, "sku_prop", sub(g, "sku_prop").deepCopy());
    }

    private List<JsonObject> prodComments(String prodId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : objs(store.list("comments"))) if (prodId.equals(s(c, "prod_id"))) l.add(c.deepCopy());
        return l;
    }

    /** comment_type: "" all, G/M/B by grade, P those with pictures; counts for the tabs. */
    private JsonObject comments(Req q) {
        String prodId = q.need("prod_id"), type = q.get("comment_type");
        if (store.find("goods", "prod_id", prodId) == null) throw fail(404, "商品不存在");
        List<JsonObject> all = prodComments(prodId), l = new ArrayList<>();
        int g = 0, m = 0, b = 0, p = 0;
        for (JsonObject c : all) {
            String grade = s(c, "grade");
            boolean pic = arr(c, "pic").size() > 0;
            g += "G".equals(grade) ? 1 : 0;
            m += "M".equals(grade) ? 1 : 0;
            b += "B".equals(grade) ? 1 : 0;
            p += pic ? 1 : 0;
            if (type.isEmpty() || type.equals(grade) || "P".equals(type) && pic) l.add(c);
        }
        JsonObject ct = o("G", String.valueOf(g), "M", String.valueOf(m), "B", String.valueOf(b), "P", String.valueOf(p));
        JsonObject out = page(new JsonObject(), "comment", l, q.page(), PAGE);
        out.add("comment_type", ct);
        return out;
    }

    private JsonObject preorders(Req q) {
        String shopId = q.get("shop_id"), skuId = q.get("sku_id");
        JsonArray l = new JsonArray();
        for (JsonObject p : objs(store.list("preorders"))) {
            if (!shopId.isEmpty() && !shopId.equals(s(p, "shop_id"))) continue;
            if (!skuId.isEmpty() && find(arr(p, "items"), "sku_id", skuId) == null) continue;
            l.add(combo(p, q.sc));
        }
        return o("preorder", l);
    }

    // ---- shops and coupons ----

    private JsonObject shopDetail(Req q) {
        JsonObject sh = needShop(q.need("shop_id"));
        String id = s(sh, "shop_id");
        JsonObject out = shopRow(sh, q.sc);
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : objs(store.list("goods"))) if (id.equals(s(g, "shop_id"))) goods.add(g);
        JsonArray coupons = new JsonArray();
        for (JsonObject c : objs(store.list("coupons"))) if (id.equals(s(c, "shop_id"))) coupons.add(coupon(c, q.user));
        JsonArray block = new JsonArray();
        block.add(o("name", "店铺推荐", "banner", arr(sh, "block_banner").deepCopy(), "prod", beans(goods, q.sc)));
        out.addProperty("remark", s(sh, "remark"));
        out.addProperty("webpage", s(sh, "webpage"));
        out.addProperty("is_focus", has(arr(q.user, "focus_shop"), id) ? "1" : "0");
        out.addProperty("top_banner", s(sh, "top_banner"));
        out.add("top_banner_size", sub(sh, "top_banner_size").deepCopy());
        out.add("coupon", coupons);
        out.add("block", block);
        return out;
    }

    private JsonObject getCoupon(Req q) {
        String id = q.need("coupon_id");
        if (store.find("coupons", "coupon_id", id) == null) throw fail(404, "优惠券不存在");
        JsonArray mine = arr(q.user, "coupons");
        if (find(mine, "coupon_id", id) != null) throw fail(400, "您已领取过该优惠券");
        mine.add(o("coupon_id", id, "used", false));
        return o("message", "已成功领取");
    }

    /** The user's coupons usable in the city: platform coupons and those of the city's shops. */
    private JsonObject listCoupon(Req q) {
        String area = q.get("area_id");
        JsonArray l = new JsonArray();
        for (JsonObject c : objs(arr(q.user, "coupons"))) {
            JsonObject cat = store.find("coupons", "coupon_id", s(c, "coupon_id"));
            if (cat == null) continue;
            JsonObject sh = shop(s(cat, "shop_id"));
            if (area.isEmpty() || sh == null || area.equals(s(sh, "area_id"))) l.add(coupon(cat, q.user));
        }
        return o("coupon", l);
    }

    private JsonObject report(String key) {
        store.reports.merge(key, 1, Integer::sum);
        return new JsonObject();
    }

    private JsonObject scanBarcode(Req q) {
        String code = q.need("code"), area = q.get("area_id");
        for (JsonObject g : goodsIn(area.isEmpty() || areaName(area) == null ? "" : area)) {
            for (JsonObject sku : objs(arr(g, "skus"))) {
                if (code.equals(s(sku, "barcode"))) return o("sku_id", s(sku, "sku_id"));
            }
        }
        throw fail(404, "未找到该条码对应的商品");
    }

    // ---- expo ----

    private static JsonObject expoBean(JsonObject e) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"expo_id", "name", "pic", "address", "begin_time", "end_time", "tag", "signup_num",
                "activity_id", "webpage", "ticket_pic", "pic_width", "pic_height"}) if (e.has(k)) b.add(k, e.get(k).deepCopy());
        return b;
    }

    private JsonObject listExpo(Req q) {
        String area = q.get("area_id");
        JsonArray l = new JsonArray();
        for (JsonObject e : objs(store.list("expos"))) if (area.isEmpty() || area.equals(s(e, "area_id"))) l.add(expoBean(e));
        return o("activity", l);
    }

    private JsonObject myExpos(Req q) {
        JsonArray l = new JsonArray();
        for (JsonObject su : objs(arr(q.user, "signups"))) {
            JsonObject e = store.find("expos", "expo_id", s(su, "expo_id"));
            if (e == null) continue;
            JsonObject b = expoBean(e);
            b.addProperty("ticket_pic", s(su, "ticket_pic"));
            l.add(b);
        }
        return o("activity", l);
    }

    /** ExpoDetail: the expo and the user's ticket for it, if any (vip_shipping is always sent, empty before sign-up). */
    JsonObject expoDetail(JsonObject e, JsonObject u, String shopId, String salesId) {
        JsonObject out = e.deepCopy();
        for (String k : new String[]{"shops", "tickets", "prize", "cat", "area_id", "activity_id", "webpage", "tag"}) out.remove(k);
        JsonObject su = find(arr(u, "signups"), "expo_id", s(e, "expo_id"));
        if (shopId.isEmpty() && su != null) shopId = s(su, "shop_id");
        if (salesId.isEmpty() && su != null) salesId = s(su, "sales_id");
        JsonObject sh = shop(shopId), sale = sh == null ? null : find(arr(sh, "sales"), "sales_id", salesId);
        out.add("ticket_shop", o("shop_id", s(sh, "shop_id"), "shop_logo", s(sh, "logo"), "shop_name", s(sh, "name"),
                "sales_id", sale == null ? "" : salesId, "sales_name", s(sale, "name")));
        out.addProperty("begin_time", s(e, "begin_time"));
        out.addProperty("end_time", s(e, "end_time"));
        out.addProperty("signup_num", s(e, "signup_num"));
        if (su != null) {
            out.addProperty("ticket_no", s(su, "ticket_no"));
            out.addProperty("ticket_pic", s(su, "ticket_pic"));
            out.addProperty("ticket_vip", s(su, "ticket_vip"));
            out.addProperty("ticket_time", s(su, "add_time"));
            JsonObject addr = find(arr(u, "addresses"), "shipping_id", s(su, "shipping_id"));
            out.add("vip_shipping", addr != null ? addr.deepCopy() : new JsonObject());
        } else {
            out.addProperty("ticket_no", "");
            out.addProperty("ticket_vip", "0");
            out.add("vip_shipping", new JsonObject());
        }
        return out;
    }

    private JsonObject signup(Req q) {
        JsonObject e = needExpo(q.need("expo_id"));
        if ("0".equals(s(e, "can_signup"))) throw fail(400, "该展会暂不可报名");
        JsonObject addr = find(arr(q.user, "addresses"), "shipping_id", q.need("shipping_id"));
        if (addr == null) throw fail(404, "收货地址不存在");
        String shopId = q.get("shop_id");
        if (d(e, "need_shop") == 1 && shopId.isEmpty()) throw fail(400, "请选择品牌");
        if (!shopId.isEmpty() && !has(arr(e, "shops"), shopId)) throw fail(404, "该品牌未参加本届展会");
        JsonObject su = find(arr(q.user, "signups"), "expo_id", s(e, "expo_id"));
        if (su == null) {
            String no = "E" + s(e, "expo_id") + store.newId();
            su = o("expo_id", s(e, "expo_id"), "ticket_no", no, "ticket_pic", img("ticket_" + no), "ticket_vip", "0",
                    "add_time", now());
            arr(q.user, "signups").add(su);
            e.addProperty("signup_num", (int) d(e, "signup_num") + 1);
        }
        su.addProperty("shop_id", shopId);
        su.addProperty("sales_id", q.get("sales_id"));
        su.addProperty("shipping_id", s(addr, "shipping_id"));
        return o("ticket_no", s(su, "ticket_no"), "ticket_pic", s(su, "ticket_pic"), "vip_shipping", addr.deepCopy());
    }

    /** The expo's brands grouped by initial letter. */
    private JsonObject expoShops(Req q) {
        JsonObject groups = new JsonObject();
        for (JsonElement id : arr(needExpo(q.need("expo_id")), "shops")) {
            JsonObject sh = shop(id.getAsString());
            if (sh != null) arr(groups, s(sh, "letter").isEmpty() ? "#" : s(sh, "letter")).add(shopBean(sh));
        }
        return o("shop", groups);
    }

    /** Binds a ticket code of an expo to the user (it stands for the user's sign-up). */
    private JsonObject bindTicket(Req q) {
        String no = q.need("ticket_no"), expoId = q.get("expo_id");
        JsonObject e = null;
        for (JsonObject x : objs(store.list("expos"))) {
            if (has(arr(x, "tickets"), no) && (expoId.isEmpty() || expoId.equals(s(x, "expo_id")))) e = x;
        }
        if (e == null) throw fail(404, "券码无效");
        for (JsonObject u : objs(store.list("users"))) {
            if (find(arr(u, "signups"), "ticket_no", no) != null) throw fail(400, "该券码已被使用");
        }
        JsonObject su = find(arr(q.user, "signups"), "expo_id", s(e, "expo_id"));
        if (su == null) {
            su = o("expo_id", s(e, "expo_id"), "ticket_vip", "0", "sales_id", "", "shipping_id", defaultAddress(q.user).has("shipping_id")
                    ? s(defaultAddress(q.user), "shipping_id") : "");
            arr(q.user, "signups").add(su);
            e.addProperty("signup_num", (int) d(e, "signup_num") + 1);
        }
        su.addProperty("ticket_no", no);
        su.addProperty("ticket_pic", img("ticket_" + no));
        su.addProperty("add_time", now());
        su.addProperty("shop_id", q.get("shop_id"));
        return expoDetail(e, q.user, q.get("shop_id"), "");
    }
}
