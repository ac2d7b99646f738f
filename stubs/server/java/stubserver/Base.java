/*
 * Stand-in for the app's server, written for local runs and tests: what the endpoint handlers
 * share (the request, errors, lookups and the JSON shapes several endpoints answer with).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import static stubserver.Store.arr;
import static stubserver.Store.d;
import static stubserver.Store.find;
import static stubserver.Store.num;
import static stubserver.Store.s;

abstract class Base {
    /** One request: its GET/POST parameters, the sc it carried and the user that sc belongs to. */
    static final class Req {
        final Map<String, String> p;
        final String sc;
        final JsonObject user;

        Req(Map<String, String> p, String sc, JsonObject user) {
            this.p = p;
            this.sc = sc;
            this.user = user;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        String need(String k) {
            String v = get(k);
            if (v.isEmpty()) throw new ApiError(400, "缺少参数 " + k);
            return v;
        }

        int page() {
            int n = (int) num(get("page_num"));
            return Math.max(n, 1);
        }

        String phone() {
            return s(user, "phone");
        }
    }

    /** An answer with a status other than 200 and the message the app shows. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A goods record and one of its SKUs. */
    record Item(JsonObject g, JsonObject sku) {
    }

    static final Random RND = new Random();
    final Store store;
    final StubServer server;

    Base(Store store, StubServer server) {
        this.store = store;
        this.server = server;
    }

    abstract void register(Map<String, Function<Req, JsonObject>> routes);

    static ApiError fail(int status, String message) {
        return new ApiError(status, message);
    }

    /** A path the app sent back (an upload) made into a URL on this server. */
    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return server.host() + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    String img(String name) {
        return server.host() + "/img/" + name + ".png";
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** A price without trailing zeros: 2999.00 -> "2999", 19.9 -> "19.9". */
    static String plain(double v) {
        String t = money(v);
        return t.contains(".") ? t.replaceAll("0+$", "").replaceAll("\\.$", "") : t;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray json(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static List<String> csv(String v) {
        List<String> l = new ArrayList<>();
        for (String t : v.split(",")) if (!t.trim().isEmpty()) l.add(t.trim());
        return l;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    /** Puts one page of items under key, and total_page. */
    static JsonObject page(JsonObject out, String key, List<? extends JsonElement> items, int page, int size) {
        int total = Math.max(1, (items.size() + size - 1) / size);
        int from = Math.min((page - 1) * size, items.size());
        out.add(key, json(items.subList(from, Math.min(from + size, items.size()))));
        out.addProperty("total_page", total);
        return out;
    }

    // ---- lookups ----

    JsonObject shop(String id) {
        return store.find("shops", "shop_id", id);
    }

    JsonObject needShop(String id) {
        JsonObject sh = shop(id);
        if (sh == null) throw fail(404, "店铺不存在");
        return sh;
    }

    JsonObject needExpo(String id) {
        JsonObject e = store.find("expos", "expo_id", id);
        if (e == null) throw fail(404, "展会不存在");
        return e;
    }

    Item item(String skuId) {
        for (JsonObject g : objs(store.list("goods"))) {
            JsonObject sku = find(arr(g, "skus"), "sku_id", skuId);
            if (sku != null) return new Item(g, sku);
        }
        return null;
    }

    Item needItem(String skuId) {
        Item it = item(skuId);
        if (it == null) throw fail(404, "商品不存在");
        return it;
    }

    /** Name of an open city, or null. */
    String areaName(String areaId) {
        for (Map.Entry<String, JsonElement> e : store.obj("area").entrySet()) {
            JsonObject a = find(e.getValue().getAsJsonArray(), "id", areaId);
            if (a != null) return s(a, "name");
        }
        return null;
    }

    /** Goods of the shops of a city (all goods when areaId is empty). */
    List<JsonObject> goodsIn(String areaId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : objs(store.list("goods"))) {
            JsonObject sh = shop(s(g, "shop_id"));
            if (areaId.isEmpty() || sh != null && areaId.equals(s(sh, "area_id"))) l.add(g);
        }
        return l;
    }

    static boolean matches(String keyword, String... texts) {
        if (keyword.isEmpty()) return true;
        for (String t : texts) if (t.toLowerCase().contains(keyword.toLowerCase())) return true;
        return false;
    }

    /** order_by: P price up, D price down, A best selling; anything else keeps the seed order. */
    List<JsonObject> sorted(List<JsonObject> goods, String orderBy) {
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> d(first(g), "price"));
        switch (orderBy) {
            case "P" -> goods.sort(byPrice);
            case "D" -> goods.sort(byPrice.reversed());
            case "A" -> goods.sort(Comparator.comparingDouble((JsonObject g) -> d(g, "sales")).reversed());
            default -> { }
        }
        return goods;
    }

    static JsonObject first(JsonObject g) {
        JsonArray skus = arr(g, "skus");
        return skus.size() > 0 ? skus.get(0).getAsJsonObject() : new JsonObject();
    }

    static String firstPic(JsonObject sku, JsonObject g) {
        JsonArray p = arr(sku, "pic").size() > 0 ? arr(sku, "pic") : arr(g, "pic");
        return p.size() > 0 ? p.get(0).getAsString() : "";
    }

    /** The MarketProduct.MarketProductBean shape of a SKU. */
    static JsonObject bean(Item it, String sc) {
        JsonObject g = it.g(), sku = it.sku();
        return o("prod_id", s(g, "prod_id"), "sku_id", s(sku, "sku_id"), "name", s(g, "name"),
                "pic", firstPic(sku, g), "pic_width", 400, "pic_height", 400,
                "price", s(sku, "price"), "market_price", s(sku, "market_price"), "amount", s(sku, "amount"),
                "onsale_tag", s(g, "onsale_tag"), "onsale_pic", "", "sc", sc);
    }

    static JsonArray beans(List<JsonObject> goods, String sc) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goods) a.add(bean(new Item(g, first(g)), sc));
        return a;
    }

    /** A combo as ProductPreOrderBean: its goods, the discount and the price after it. */
    JsonObject combo(JsonObject p, String sc) {
        JsonArray prods = new JsonArray();
        double sum = 0;
        for (JsonObject i : objs(arr(p, "items"))) {
            Item it = needItem(s(i, "sku_id"));
            JsonObject b = bean(it, sc);
            b.addProperty("quantity", s(i, "quantity"));
            prods.add(b);
            sum += d(it.sku(), "price") * d(i, "quantity");
        }
        return o("preorder_id", s(p, "preorder_id"), "total", plain(sum - d(p, "discount")), "discount", s(p, "discount"), "prod", prods);
    }

    /** The expo.Shop.ShopBean shape. */
    static JsonObject shopBean(JsonObject sh) {
        return o("shop_id", s(sh, "shop_id"), "name", s(sh, "name"), "pic", s(sh, "logo"));
    }

    /** A MarketShop as the shop lists show it: the shop and up to three of its goods. */
    JsonObject shopRow(JsonObject sh, String sc) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : objs(store.list("goods"))) if (s(g, "shop_id").equals(s(sh, "shop_id"))) goods.add(g);
        return o("shop_id", s(sh, "shop_id"), "name", s(sh, "name"), "logo", s(sh, "logo"), "mark", s(sh, "mark"),
                "address", s(sh, "address"), "sales_phone", s(sh, "sales_phone"), "service_phone", s(sh, "service_phone"),
                "focus_num", s(sh, "focus_num"), "prod", beans(goods.subList(0, Math.min(3, goods.size())), sc));
    }

    /** A coupon of the catalogue as Coupon.CouponBean, with the user's state. */
    JsonObject coupon(JsonObject c, JsonObject user) {
        JsonObject mine = find(arr(user, "coupons"), "coupon_id", s(c, "coupon_id"));
        JsonObject r = c.deepCopy();
        r.addProperty("recerved", mine != null ? "1" : "0");
        r.addProperty("used", mine != null && mine.get("used").getAsBoolean());
        return r;
    }

    JsonObject defaultAddress(JsonObject user) {
        List<JsonObject> l = objs(arr(user, "addresses"));
        for (JsonObject a : l) if (d(a, "is_default") == 1) return a.deepCopy();
        return l.isEmpty() ? new JsonObject() : l.get(0).deepCopy();
    }

    /** "1" when one of the shops takes part in an expo the user has not signed up for. */
    String expoSignup(JsonObject user, List<JsonObject> shops) {
        for (JsonObject sh : shops) {
            String expo = s(sh, "expo_id");
            if (!expo.isEmpty() && find(arr(user, "signups"), "expo_id", expo) == null) return "1";
        }
        return "0";
    }

    /** Issues a 4-6 digit code for a purpose and prints it on the server's output. */
    String issueCode(String purpose, String phone) {
        int digits = 4 + RND.nextInt(3);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(RND.nextInt(10));
        String code = b.toString();
        store.codes.put(purpose + ":" + phone, code);
        store.lastCodes.put(phone, code);
        System.out.println("vcode for " + phone + ": " + code);
        return code;
    }

    /** Accepts only the code last issued for this purpose and phone; a code is used once. */
    void checkCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code.isEmpty() || !code.equals(store.codes.get(key))) throw fail(400, "验证码错误");
        store.codes.remove(key);
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw fail(400, "请输入正确的手机号");
    }
}
