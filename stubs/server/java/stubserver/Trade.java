/*
 * Stand-in for the app's server, written for local runs and tests: the cart, follow, order,
 * gift, payment, wallet, address, message, customer-service and deposit (booking) endpoints.
 * The WeChat and Alipay endpoints answer as a pay provider that takes no money: they hand out
 * order info, and nothing is ever marked paid through them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.Store.arr;
import static stubserver.Store.d;
import static stubserver.Store.find;
import static stubserver.Store.has;
import static stubserver.Store.num;
import static stubserver.Store.s;
import static stubserver.Store.sub;

class Trade extends Base {
    static final int PAGE = 10;

    Trade(Store store, StubServer server) {
        super(store, server);
    }

    @Override
    void register(Map<String, Function<Req, JsonObject>> r) {
        r.put("add_cart.php", this::addCart);
        r.put("list_cart.php", this::listCart);
        r.put("del_cart.php", this::delCart);
        r.put("focus_prod.php", this::focusProd);
        r.put("cancel_focus_prod.php", this::unfocusProd);
        r.put("focus_shop.php", q -> focusShop(q, true));
        r.put("cancel_focus_shop.php", q -> focusShop(q, false));
        r.put("list_focus.php", this::listFocus);
        r.put("list_view_log.php", this::listViewLog);
        r.put("prepare_order.php", this::prepareOrder);
        r.put("scan_preorder.php", this::scanPreorder);
        r.put("submit_order.php", this::submitOrder);
        r.put("submit_quick_order.php", this::submitQuick);
        r.put("list_order.php", this::listOrders);
        r.put("order.php", q -> needOrder(q).deepCopy());
        r.put("cancel_order.php", this::cancelOrder);
        r.put("confirm_order.php", this::confirmOrder);
        r.put("comment_order_prod.php", this::comment);
        r.put("list_order_promotion.php", this::listPromotion);
        r.put("save_order_promotion.php", this::savePromotion);
        r.put("my_balance.php", q -> o("balance", money(d(q.user, "balance")), "cashcard", money(d(q.user, "cashcard"))));
        r.put("success_account_pay.php", this::accountPay);
        r.put("prepare_wxpay.php", q -> preparePay(q, "W"));
        r.put("prepare_alipay.php", q -> preparePay(q, "A"));
        r.put("list_refund_account.php", q -> o("account", arr(q.user, "refund_accounts").deepCopy()));
        r.put("send_withdraw_vcode.php", this::sendWithdrawCode);
        r.put("withdraw.php", this::withdraw);
        r.put("list_account_translog.php", this::transLog);
        r.put("list_shipping.php", q -> o("shipping", arr(q.user, "addresses").deepCopy()));
        r.put("save_shipping.php", this::saveShipping);
        r.put("del_shipping.php", this::delShipping);
        r.put("save_feedback.php", this::feedback);
        r.put("list_message.php", this::messages);
        r.put("list_board_message.php", this::board);
        r.put("save_board_message.php", this::saveBoard);
        r.put("prepare_booking.php", this::prepareBooking);
        r.put("list_booking.php", q -> page(new JsonObject(), "booking", objs(arr(q.user, "bookings").deepCopy()), q.page(), PAGE));
    }

    // ---- cart and follows ----

    private JsonObject addCart(Req q) {
        Item it = needItem(q.need("sku_id"));
        int n = (int) num(q.need("quantity"));
        if (n < 1) throw fail(400, "数量不正确");
        if (it.sku().has("presale")) throw fail(400, "预售商品请直接支付定金");
        JsonArray cart = arr(q.user, "cart");
        JsonObject line = find(cart, "sku_id", s(it.sku(), "sku_id"));
        int total = n + (line == null ? 0 : (int) d(line, "quantity"));
        int limit = (int) d(it.sku(), "buy_limit");
        if (d(it.sku(), "amount") < 1) throw fail(400, "该商品已售罄");
        if (total > d(it.sku(), "amount")) throw fail(400, "库存不足");
        if (limit > 0 && total > limit) throw fail(400, "该商品限购" + limit + "件");
        if (line == null) cart.add(o("sku_id", s(it.sku(), "sku_id"), "quantity", total));
        else line.addProperty("quantity", total);
        return o("message", "已加入购物车");
    }

    /** Cart lines grouped by shop, in the order the shops first appear. */
    private JsonObject listCart(Req q) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        for (JsonObject line : objs(arr(q.user, "cart"))) {
            Item it = item(s(line, "sku_id"));
            if (it == null) continue;
            JsonObject sh = shop(s(it.g(), "shop_id"));
            JsonObject entry = shops.computeIfAbsent(s(sh, "shop_id"), k -> o("shop_id", k, "name", s(sh, "name"),
                    "refund", refundText(sh), "prod", new JsonArray()));
            JsonObject b = bean(it, q.sc);
            b.addProperty("quantity", s(line, "quantity"));
            arr(entry, "prod").add(b);
        }
        return page(new JsonObject(), "shop", new ArrayList<>(shops.values()), q.page(), PAGE);
    }

    private static String refundText(JsonObject sh) {
        StringBuilder b = new StringBuilder();
        for (JsonObject r : objs(arr(sh, "refund"))) b.append(b.length() > 0 ? "，" : "").append("满").append(s(r, "spending")).append("返").append(s(r, "repay"));
        return b.toString();
    }

    private JsonObject delCart(Req q) {
        JsonArray cart = arr(q.user, "cart");
        int before = cart.size();
        for (String id : csv(q.need("sku_id"))) {
            JsonObject line = find(cart, "sku_id", id);
            if (line != null) cart.remove(line);
        }
        if (cart.size() == before) throw fail(404, "购物车中没有该商品");
        return new JsonObject();
    }

    private JsonObject focusProd(Req q) {
        JsonArray l = arr(q.user, "focus_prod");
        for (String id : csv(q.need("sku_id"))) {
            needItem(id);
            if (!has(l, id)) l.add(id);
        }
        return o("message", "关注成功");
    }

    /** The app sends the SKU under shop_id here. */
    private JsonObject unfocusProd(Req q) {
        JsonArray l = arr(q.user, "focus_prod");
        for (String id : csv(q.need("shop_id"))) {
            if (!has(l, id)) throw fail(404, "未关注该商品");
            Store.remove(l, id);
        }
        return o("message", "已取消关注");
    }

    private JsonObject focusShop(Req q, boolean on) {
        JsonObject sh = needShop(q.need("shop_id"));
        String id = s(sh, "shop_id");
        JsonArray l = arr(q.user, "focus_shop");
        if (on == has(l, id)) throw fail(400, on ? "已关注该店铺" : "未关注该店铺");
        if (on) l.add(id);
        else Store.remove(l, id);
        sh.addProperty("focus_num", (int) d(sh, "focus_num") + (on ? 1 : -1));
        return o("message", on ? "关注成功" : "已取消关注");
    }

    private JsonArray skuBeans(JsonArray ids, String sc) {
        JsonArray a = new JsonArray();
        for (JsonElement id : ids) {
            Item it = item(id.getAsString());
            if (it != null) a.add(bean(it, sc));
        }
        return a;
    }

    private JsonObject listFocus(Req q) {
        JsonArray shops = new JsonArray();
        for (JsonElement id : arr(q.user, "focus_shop")) {
            JsonObject sh = shop(id.getAsString());
            if (sh != null) shops.add(shopRow(sh, q.sc));
        }
        return o("prod", skuBeans(arr(q.user, "focus_prod"), q.sc), "shop", shops);
    }

    private JsonObject listViewLog(Req q) {
        return o("prod", skuBeans(arr(q.user, "view_log"), q.sc), "shop", new JsonArray());
    }

    // ---- order confirm and submit ----

    /** shop_id may be several shop ids joined with or without commas ("101102"). */
    private List<JsonObject> shopsOf(String ids) {
        List<JsonObject> l = new ArrayList<>();
        for (String part : csv(ids)) {
            int i = 0;
            while (i < part.length()) {
                JsonObject best = null;
                for (JsonObject sh : objs(store.list("shops"))) {
                    String id = s(sh, "shop_id");
                    if (part.startsWith(id, i) && (best == null || id.length() > s(best, "shop_id").length())) best = sh;
                }
                if (best == null) throw fail(404, "店铺不存在");
                if (!l.contains(best)) l.add(best);
                i += s(best, "shop_id").length();
            }
        }
        if (l.isEmpty()) throw fail(400, "缺少参数 shop_id");
        return l;
    }

    /** A MarketShop of BillConfirm: the user's coupons, deposits, the shop's cash-back tiers and sales. */
    private JsonObject confirmShop(JsonObject sh, JsonObject u) {
        String id = s(sh, "shop_id");
        JsonArray coupons = new JsonArray(), bookings = new JsonArray();
        for (JsonObject c : objs(arr(u, "coupons"))) {
            JsonObject cat = store.find("coupons", "coupon_id", s(c, "coupon_id"));
            if (usable(cat, c) && id.equals(s(cat, "shop_id"))) coupons.add(coupon(cat, u));
        }
        for (JsonObject b : objs(arr(u, "bookings"))) {
            if (id.equals(s(b, "shop_id")) && "F".equals(s(b, "status"))) {
                bookings.add(o("booking_id", s(b, "booking_id"), "booking_price", plain(bookingValue(b))));
            }
        }
        return o("shop_id", id, "name", s(sh, "name"), "logo", s(sh, "logo"), "coupon", coupons, "booking", bookings,
                "refund", arr(sh, "refund").deepCopy(), "sales", arr(sh, "sales").deepCopy(), "prod", new JsonArray());
    }

    /** Discount coupons (type S) the user holds unused; cash-back coupons are not taken off at checkout. */
    private static boolean usable(JsonObject cat, JsonObject mine) {
        return cat != null && "S".equals(s(cat, "type")) && !mine.get("used").getAsBoolean();
    }

    /** What a deposit takes off an order: its deduction when it has one, else its price. */
    private static double bookingValue(JsonObject b) {
        return d(b, "deduction") > 0 ? d(b, "deduction") : d(b, "price");
    }

    private JsonObject confirm(JsonObject u, List<JsonObject> shops, JsonArray shopEntries, String discount, String preorderId) {
        JsonArray platform = new JsonArray();
        for (JsonObject c : objs(arr(u, "coupons"))) {
            JsonObject cat = store.find("coupons", "coupon_id", s(c, "coupon_id"));
            if (usable(cat, c) && d(cat, "shop_id") == 0) platform.add(coupon(cat, u));
        }
        StringBuilder suspend = new StringBuilder();
        for (JsonObject sh : shops) suspend.append(s(sh, "suspend"));
        return o("shipping", defaultAddress(u), "shop", shopEntries, "discount", discount, "expo_signup", expoSignup(u, shops),
                "preorder_id", preorderId, "suspend", suspend.toString(), "coupon", platform);
    }

    /** order_type P (cart: the shop's cart lines come along), L (instant buy), S (presale), Q (quick order). */
    private JsonObject prepareOrder(Req q) {
        String type = q.need("order_type");
        if (!"PLSQ".contains(type) || type.length() != 1) throw fail(400, "订单类型不正确");
        List<JsonObject> shops = shopsOf(q.need("shop_id"));
        JsonArray entries = new JsonArray();
        for (JsonObject sh : shops) {
            JsonObject e = confirmShop(sh, q.user);
            if ("P".equals(type)) {
                for (JsonObject line : objs(arr(q.user, "cart"))) {
                    Item it = item(s(line, "sku_id"));
                    if (it == null || !s(it.g(), "shop_id").equals(s(sh, "shop_id"))) continue;
                    JsonObject b = bean(it, q.sc);
                    b.addProperty("quantity", s(line, "quantity"));
                    arr(e, "prod").add(b);
                }
            }
            entries.add(e);
        }
        return confirm(q.user, shops, entries, "", "");
    }

    /** A combo or presell QR: the combo's goods, with its discount fixed by the server. */
    private JsonObject scanPreorder(Req q) {
        JsonObject p = store.find("preorders", "preorder_id", q.need("preorder_id"));
        if (p == null) throw fail(404, "该优惠组合不存在");
        JsonObject sh = needShop(s(p, "shop_id"));
        JsonObject e = confirmShop(sh, q.user);
        e.add("prod", combo(p, q.sc).get("prod"));
        JsonArray entries = new JsonArray();
        entries.add(e);
        return confirm(q.user, List.of(sh), entries, s(p, "discount"), s(p, "preorder_id"));
    }

    private JsonObject needAddress(Req q) {
        JsonObject a = find(arr(q.user, "addresses"), "shipping_id", q.need("shipping_id"));
        if (a == null) throw fail(404, "收货地址不存在");
        return a;
    }

    private static JsonArray parseInfo(String info) {
        try {
            JsonElement e = JsonParser.parseString(info);
            if (e.isJsonObject()) {
                JsonArray a = new JsonArray();
                a.add(e);
                return a;
            }
            return e.getAsJsonArray();
        } catch (RuntimeException ex) {
            throw fail(400, "订单信息格式错误");
        }
    }

    /** A new order with the parts every kind shares; payment is set by the caller. */
    private JsonObject newOrder(JsonObject u, JsonObject sh, JsonObject addr, JsonObject info, String type, double price) {
        String id = store.newId();
        JsonObject sale = find(arr(sh, "sales"), "sales_id", s(info, "sales_id"));
        return o("order_id", id, "type", type, "order_status", "S", "shop_id", s(sh, "shop_id"), "shop_name", s(sh, "name"),
                "add_time", now(), "price", plain(price), "shop_discount", "0", "refund", "", "booking", "",
                "sales", s(sale, "name"), "remark", s(info, "remark"), "contact", s(addr, "contact"), "phone", s(addr, "phone"),
                "address", s(addr, "district") + s(addr, "address"), "shipping_id", s(addr, "shipping_id"),
                "order_id_pic", img("qr_" + id), "prod", new JsonArray(),
                "promotion", o("can", 0, "gift", new JsonArray(), "lottery_id", 0, "page_url", ""));
    }

    /**
     * Takes the coupon, deposit and cash-back an order entry names, checked against the store,
     * and sets the order's payment. A combo's own discount replaces the coupon.
     */
    private void settle(JsonObject u, JsonObject order, JsonObject sh, JsonObject info, double total, JsonObject combo) {
        String shopId = s(sh, "shop_id");
        double discount = 0;
        if (combo != null) {
            discount = d(combo, "discount");
        } else if (!s(info, "coupon_id").isEmpty()) {
            JsonObject mine = find(arr(u, "coupons"), "coupon_id", s(info, "coupon_id"));
            JsonObject cat = store.find("coupons", "coupon_id", s(info, "coupon_id"));
            if (mine == null || cat == null || mine.get("used").getAsBoolean()) throw fail(400, "优惠券不可用");
            if (d(cat, "shop_id") != 0 && !shopId.equals(s(cat, "shop_id"))) throw fail(400, "优惠券不适用于该店铺");
            if (total < d(cat, "spending")) throw fail(400, "未达到优惠券使用金额");
            if ("S".equals(s(cat, "type"))) {
                discount = d(cat, "discount") * ("0".equals(s(cat, "every")) ? 1 : Math.floor(total / d(cat, "spending")));
            }
            mine.addProperty("used", true);
            order.addProperty("coupon_id", s(cat, "coupon_id"));
        }
        double booking = 0;
        if (!s(info, "booking_id").isEmpty()) {
            JsonObject b = find(arr(u, "bookings"), "booking_id", s(info, "booking_id"));
            if (b == null || !"F".equals(s(b, "status")) || !shopId.equals(s(b, "shop_id"))) throw fail(400, "定金不可用");
            booking = Math.min(bookingValue(b), total - discount);
            b.addProperty("status", "U");
            b.addProperty("order_id", s(order, "order_id"));
            order.addProperty("booking", plain(booking));
            order.addProperty("booking_id", s(b, "booking_id"));
        }
        JsonObject tier = find(arr(sh, "refund"), "refund_id", s(info, "refund_id"));
        if (tier != null && total >= d(tier, "spending")) order.addProperty("refund", s(tier, "repay"));
        order.addProperty("shop_discount", plain(discount));
        order.addProperty("payment", plain(Math.max(0, total - discount - booking)));
    }

    private JsonObject submitOrder(Req q) {
        JsonObject addr = needAddress(q);
        JsonArray info = parseInfo(q.need("order_info"));
        String preorderId = q.get("preorder_id");
        JsonObject combo = preorderId.isEmpty() ? null : store.find("preorders", "preorder_id", preorderId);
        if (!preorderId.isEmpty() && combo == null) throw fail(404, "该优惠组合不存在");
        List<JsonObject> orders = new ArrayList<>();
        List<Runnable> effects = new ArrayList<>();
        for (JsonObject entry : objs(info)) {
            JsonObject sh = needShop(s(entry, "shop_id"));
            JsonArray skus = arr(entry, "sku");
            if (skus.size() == 0) throw fail(400, "订单中没有商品");
            double total = 0, full = 0;
            JsonObject presale = null;
            JsonArray prods = new JsonArray();
            for (JsonObject line : objs(skus)) {
                Item it = needItem(s(line, "sku_id"));
                int n = (int) d(line, "quantity");
                if (n < 1) throw fail(400, "数量不正确");
                if (!s(it.g(), "shop_id").equals(s(sh, "shop_id"))) throw fail(400, "商品不属于该店铺");
                if (d(it.sku(), "amount") < n) throw fail(400, s(it.g(), "name") + " 库存不足");
                JsonObject ps = it.sku().has("presale") ? it.sku().getAsJsonObject("presale") : null;
                double unit = d(it.sku(), "price");
                full += unit * n;
                total += ps != null ? d(ps, "prepayment") : unit * n;
                if (ps != null) presale = o("phase", "1", "prepayment", s(ps, "prepayment"), "deduction", s(ps, "deduction"),
                        "pay_begin_time", s(ps, "pay_begin_time"), "pay_end_time", s(ps, "pay_end_time"));
                JsonObject p = bean(it, q.sc);
                p.addProperty("quantity", String.valueOf(n));
                p.addProperty("status", "S");
                prods.add(p);
                effects.add(() -> {
                    it.sku().addProperty("amount", (int) d(it.sku(), "amount") - n);
                    JsonObject c = find(arr(q.user, "cart"), "sku_id", s(it.sku(), "sku_id"));
                    if (c != null) arr(q.user, "cart").remove(c);
                });
            }
            JsonObject order = newOrder(q.user, sh, addr, entry, presale != null ? "S" : "P", full);
            order.add("prod", prods);
            if (presale != null) order.add("presale", presale);
            settle(q.user, order, sh, entry, total, combo);
            if (presale != null) order.addProperty("payment", plain(total));
            orders.add(order);
        }
        effects.forEach(Runnable::run);
        return placed(q.user, orders);
    }

    private JsonObject submitQuick(Req q) {
        JsonObject addr = needAddress(q);
        JsonObject entry = parseInfo(q.need("order_info")).get(0).getAsJsonObject();
        JsonObject sh = needShop(s(entry, "shop_id"));
        double price = d(entry, "price");
        if (price <= 0) throw fail(400, "请输入金额");
        JsonObject order = newOrder(q.user, sh, addr, entry, "Q", price);
        JsonArray pics = new JsonArray(), thumbs = new JsonArray();
        for (JsonObject a : objs(arr(entry, "attach"))) {
            pics.add(abs(s(a, "pic")));
            thumbs.add(abs(s(a, "thumbnail")));
        }
        if (pics.size() > 0) order.add("attach", o("pic", pics, "pic_thumb", thumbs));
        settle(q.user, order, sh, entry, price, null);
        return placed(q.user, List.of(order));
    }

    /** Files new orders (newest first) and answers Bill: the total to pay and the orders. */
    private JsonObject placed(JsonObject u, List<JsonObject> orders) {
        JsonArray all = new JsonArray(), list = new JsonArray(), ids = new JsonArray();
        double total = 0;
        for (JsonObject order : orders) {
            all.add(order);
            total += d(order, "payment");
            list.add(o("order_id", s(order, "order_id"), "shop_id", s(order, "shop_id"), "shop_name", s(order, "shop_name"),
                    "payment", s(order, "payment"), "total_price", s(order, "payment")));
            ids.add(s(order, "order_id"));
        }
        all.addAll(arr(u, "orders"));
        u.add("orders", all);
        return o("total_price", plain(total), "order", list, "order_ids", ids);
    }

    // ---- orders ----

    private JsonObject listOrders(Req q) {
        String status = q.get("status");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : objs(arr(q.user, "orders"))) if (status.isEmpty() || status.equals(s(b, "order_status"))) l.add(b.deepCopy());
        return page(new JsonObject(), "order", l, q.page(), PAGE);
    }

    private JsonObject needOrder(Req q) {
        JsonObject b = find(arr(q.user, "orders"), "order_id", q.need("order_id"));
        if (b == null) throw fail(404, "订单不存在");
        return b;
    }

    private static void setProdStatus(JsonObject order, String status) {
        for (JsonObject p : objs(arr(order, "prod"))) p.addProperty("status", status);
    }

    /** An unpaid order is cancelled: its coupon and deposit return to the user and its stock to the shop. */
    private JsonObject cancelOrder(Req q) {
        JsonObject b = needOrder(q);
        if (!"S".equals(s(b, "order_status"))) throw fail(400, "只有待付款的订单可以取消");
        b.addProperty("order_status", "C");
        setProdStatus(b, "C");
        JsonObject c = find(arr(q.user, "coupons"), "coupon_id", s(b, "coupon_id"));
        if (c != null) c.addProperty("used", false);
        JsonObject bk = find(arr(q.user, "bookings"), "booking_id", s(b, "booking_id"));
        if (bk != null) {
            bk.addProperty("status", "F");
            bk.addProperty("order_id", "");
        }
        for (JsonObject p : objs(arr(b, "prod"))) {
            Item it = item(s(p, "sku_id"));
            if (it != null) it.sku().addProperty("amount", (int) d(it.sku(), "amount") + (int) d(p, "quantity"));
        }
        return o("message", "订单已取消");
    }

    private JsonObject confirmOrder(Req q) {
        JsonObject b = needOrder(q);
        if (!"P".equals(s(b, "order_status"))) throw fail(400, "该订单不是待收货状态");
        b.addProperty("order_status", "F");
        setProdStatus(b, "F");
        return o("message", "已确认收货");
    }

    /** Reviews one product of a finished order; once all are reviewed the order becomes M. */
    private JsonObject comment(Req q) {
        JsonObject b = needOrder(q);
        if (!"F".equals(s(b, "order_status"))) throw fail(400, "订单完成后才能评价");
        JsonObject p = find(arr(b, "prod"), "sku_id", q.need("sku_id"));
        if (p == null) throw fail(404, "订单中没有该商品");
        if ("M".equals(s(p, "status"))) throw fail(400, "该商品已评价");
        String grade = q.need("score");
        if (!"GMB".contains(grade) || grade.length() != 1) throw fail(400, "评分不正确");
        String remark = q.get("remark");
        if (remark.isEmpty()) remark = "G".equals(grade) ? "好评" : "M".equals(grade) ? "中评" : "差评";
        JsonArray pics = new JsonArray(), thumbs = new JsonArray();
        for (String t : csv(q.get("pic"))) pics.add(abs(t));
        for (String t : csv(q.get("thumbnail"))) thumbs.add(abs(t));
        Item it = item(s(p, "sku_id"));
        String phone = q.phone();
        store.list("comments").add(o("comment_id", store.newId(), "prod_id", s(p, "prod_id"), "grade", grade,
                "score", "G".equals(grade) ? "5" : "M".equals(grade) ? "3" : "1", "content", remark,
                "user_name", phone.substring(0, 3) + "****" + phone.substring(7), "face", s(q.user, "face"),
                "prop", it == null ? "" : s(it.sku().getAsJsonObject("prop"), "value"),
                "prop2", it == null || !it.sku().has("prop2") ? "" : s(it.sku().getAsJsonObject("prop2"), "value"),
                "add_time", now().substring(0, 10), "order_time", s(b, "add_time").substring(0, 10),
                "pic", pics, "pic_thumb", thumbs, "reply", ""));
        p.addProperty("status", "M");
        boolean all = true;
        for (JsonObject x : objs(arr(b, "prod"))) all &= "M".equals(s(x, "status"));
        if (all) b.addProperty("order_status", "M");
        return o("message", "评价成功");
    }

    // ---- gifts after payment ----

    /** type O: an order (an expo ticket's "order" is the expo and has no gifts); type B: a deposit. */
    private JsonObject promotionOwner(Req q) {
        String id = q.need("order_id"), type = q.need("type");
        JsonObject owner = "O".equals(type) ? find(arr(q.user, "orders"), "order_id", id)
                : "B".equals(type) ? find(arr(q.user, "bookings"), "booking_id", id) : null;
        if (!"O".equals(type) && !"B".equals(type)) throw fail(400, "类型不正确");
        if (owner == null && !("O".equals(type) && store.find("expos", "expo_id", id) != null)) throw fail(404, "订单不存在");
        return owner;
    }

    private JsonObject listPromotion(Req q) {
        JsonObject owner = promotionOwner(q);
        JsonObject pr = owner == null ? null : owner.getAsJsonObject("promotion");
        JsonArray gifts = pr != null && d(pr, "can") == 1 ? store.list("promotion_gift").deepCopy() : new JsonArray();
        JsonArray lottery = new JsonArray();
        for (JsonObject l : objs(store.list("promotion_lottery"))) {
            if (pr != null && s(pr, "lottery_id").equals(s(l, "lottery_id"))) lottery.add(l.deepCopy());
        }
        return o("promotion_gift", gifts, "promotion_lottery", lottery, "promotion_union", o("page_url", ""));
    }

    /** gift_info: [{"promotion_id":..,"gift_ids":[..]}]; answers a code per chosen gift. */
    private JsonObject savePromotion(Req q) {
        JsonObject owner = promotionOwner(q);
        JsonObject pr = owner == null ? null : owner.getAsJsonObject("promotion");
        if (pr == null || d(pr, "can") != 1) throw fail(400, "礼品已领取或不可领取");
        JsonArray chosen = new JsonArray(), codes = new JsonArray();
        for (JsonObject sel : objs(parseInfo(q.need("gift_info")))) {
            JsonObject promo = store.find("promotion_gift", "promotion_id", s(sel, "promotion_id"));
            if (promo == null) throw fail(404, "活动不存在");
            JsonArray ids = arr(sel, "gift_ids");
            if (ids.size() > d(promo, "limit_num")) throw fail(400, "超过可选礼品数量");
            for (JsonElement gid : ids) {
                JsonObject gift = find(arr(promo, "gift"), "gift_id", gid.getAsString());
                if (gift == null) throw fail(404, "礼品不存在");
                String code = "G" + s(owner, "O".equals(q.need("type")) ? "order_id" : "booking_id") + s(gift, "gift_id");
                JsonObject g = gift.deepCopy();
                g.addProperty("code", code);
                g.addProperty("code_pic", img("code_" + code));
                g.addProperty("promotion_id", s(promo, "promotion_id"));
                chosen.add(g);
                codes.add(o("code", code, "code_pic", img("code_" + code), "gift_id", s(gift, "gift_id"), "promotion_id", s(promo, "promotion_id")));
                if (!s(gift, "coupon_id").isEmpty() && find(arr(q.user, "coupons"), "coupon_id", s(gift, "coupon_id")) == null) {
                    arr(q.user, "coupons").add(o("coupon_id", s(gift, "coupon_id"), "used", false));
                }
            }
        }
        if (chosen.size() == 0) throw fail(400, "请选择礼品");
        pr.add("gift", chosen);
        pr.addProperty("can", 0);
        return o("code_list", codes);
    }

    // ---- payment and wallet ----

    private void deduct(JsonObject u, double amount) {
        double bal = d(u, "balance"), card = d(u, "cashcard");
        if (bal + card + 1e-6 < amount) throw fail(402, "余额不足");
        double fromBal = Math.min(bal, amount);
        u.addProperty("balance", money(bal - fromBal));
        u.addProperty("cashcard", money(card - (amount - fromBal)));
    }

    private void trans(JsonObject u, String type, double price, String orderId, String account, String status) {
        arr(u, "trans").add(o("type", type, "price", money(price), "add_time", now(), "order_id", orderId,
                "pay_account", account, "status", status));
    }

    private List<JsonObject> unpaid(Req q) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : csv(q.need("order_ids"))) {
            JsonObject b = find(arr(q.user, "orders"), "order_id", id);
            if (b == null) throw fail(404, "订单不存在");
            if (!"S".equals(s(b, "order_status"))) throw fail(400, "订单状态不可支付");
            l.add(b);
        }
        return l;
    }

    /**
     * Pays from the wallet (balance, then cash card): O orders (a presale order's first payment
     * is its deposit, the next its balance), B a shop deposit, T an expo VIP ticket.
     */
    private JsonObject accountPay(Req q) {
        JsonObject u = q.user;
        String type = q.need("type");
        switch (type) {
            case "O" -> {
                List<JsonObject> orders = unpaid(q);
                double sum = 0;
                for (JsonObject b : orders) sum += d(b, "payment");
                deduct(u, sum);
                for (JsonObject b : orders) {
                    trans(u, "O", d(b, "payment"), s(b, "order_id"), "", "");
                    JsonObject ps = b.has("presale") ? b.getAsJsonObject("presale") : null;
                    if (ps != null && "1".equals(s(ps, "phase"))) {
                        ps.addProperty("phase", "2");
                        double off = d(ps, "deduction") > 0 ? d(ps, "deduction") : d(ps, "prepayment");
                        b.addProperty("payment", plain(Math.max(0, d(b, "price") - off)));
                    } else {
                        b.addProperty("order_status", "P");
                        setProdStatus(b, "P");
                        b.add("promotion", o("can", 1, "gift", new JsonArray(), "lottery_id", 71, "page_url", server.host() + "/lottery/index.html"));
                    }
                }
                return o("booking_id", "", "message", "支付成功");
            }
            case "B" -> {
                JsonObject sh = needShop(q.need("shop_id"));
                double amount = num(q.need("acc_money"));
                if (amount <= 0) throw fail(400, "金额不正确");
                deduct(u, amount);
                String id = store.newId();
                String deduction = "";
                for (JsonObject lv : objs(arr(sub(sh, "booking"), "level"))) {
                    if (Math.abs(d(lv, "price") - amount) < 1e-6) deduction = s(lv, "deduction");
                }
                arr(u, "bookings").add(o("booking_id", id, "shop_id", s(sh, "shop_id"), "expo_id", q.get("order_ids"),
                        "shop_name", s(sh, "name"), "shop_logo", s(sh, "logo"), "add_time", now(), "price", plain(amount),
                        "deduction", deduction, "order_id", "", "status", "F", "vcode", String.valueOf(100000 + RND.nextInt(900000)),
                        "booking_id_pic", img("qr_" + id), "shipping_id", q.get("shipping_id"),
                        "promotion", o("can", 1, "gift", new JsonArray(), "lottery_id", 0, "page_url", "")));
                trans(u, "B", amount, id, "", "");
                return o("booking_id", id, "message", "支付成功");
            }
            case "T" -> {
                JsonObject e = needExpo(q.need("order_ids"));
                JsonObject su = find(arr(u, "signups"), "expo_id", s(e, "expo_id"));
                if (su == null) throw fail(400, "请先报名");
                if ("1".equals(s(su, "ticket_vip"))) throw fail(400, "已购买VIP门票");
                deduct(u, d(e, "ticket_price"));
                su.addProperty("ticket_vip", "1");
                trans(u, "T", d(e, "ticket_price"), s(e, "expo_id"), "", "");
                return o("booking_id", "", "message", "支付成功");
            }
            case "I" -> throw fail(400, "充值请选择微信或支付宝");
            default -> throw fail(400, "支付类型不正确");
        }
    }

    /** A pay provider that takes no money: the request is recorded and answered, never paid. */
    private JsonObject preparePay(Req q, String channel) {
        String type = q.need("type");
        if (!"OBTI".contains(type) || type.length() != 1) throw fail(400, "支付类型不正确");
        double money = num(q.need("pay_money"));
        if (money <= 0) throw fail(400, "支付金额不正确");
        if ("O".equals(type)) unpaid(q);
        if ("B".equals(type)) needShop(q.need("shop_id"));
        if ("T".equals(type)) needExpo(q.need("order_ids"));
        String id = store.newId();
        arr(q.user, "pay_requests").add(o("pay_id", id, "channel", channel, "type", type, "order_ids", q.get("order_ids"),
                "shop_id", q.get("shop_id"), "pay_money", money(money), "acc_money", q.get("acc_money"), "add_time", now(), "paid", false));
        String nonce = Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
        // The sign here is only the hex of a Java String hash of the id, the nonce and the amount.
        // WeChat Pay signs its parameters with the merchant's key, as an MD5 or HMAC-SHA256
        // digest. Alipay's sign_type RSA stands for an RSA signature made with the merchant's
        // private key. So this value is neither kind of signature, and neither provider's check
        // would accept it.
        String sign = Integer.toHexString((id + nonce + money).hashCode());
        if ("W".equals(channel)) {
            return o("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + id, "wpackage", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", sign, "booking_id", "");
        }
        String info = "partner=\"2088000000000000\"&seller_id=\"pay@127.0.0.1\"&out_trade_no=\"" + id + "\"&subject=\"订单" + id
                + "\"&body=\"" + type + "\"&total_fee=\"" + money(money) + "\"&notify_url=\"" + server.host() + "/notify_alipay.php\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        return o("order_info", info, "booking_id", "");
    }

    private JsonObject sendWithdrawCode(Req q) {
        double money = num(q.need("money"));
        int limit = (int) d(q.user, "withdraw_limit");
        if (money <= 0 || money > d(q.user, "balance")) throw fail(400, "可提现余额不足");
        if (money < limit) throw fail(400, "单次提现不能少于" + limit + "元");
        q.user.add("withdraw_pending", o("money", money(money), "pay_account", q.need("pay_account"), "pay_type", q.get("pay_type")));
        issueCode("withdraw", q.phone());
        return o("message", "验证码已发送");
    }

    private JsonObject withdraw(Req q) {
        JsonObject acc = find(arr(q.user, "refund_accounts"), "account_id", q.need("account_id"));
        if (acc == null) throw fail(404, "提现账号不存在");
        checkCode("withdraw", q.phone(), q.need("code"));
        JsonObject pending = q.user.getAsJsonObject("withdraw_pending");
        if (pending == null) throw fail(400, "请先获取验证码");
        double money = d(pending, "money");
        if (money > d(q.user, "balance")) throw fail(400, "可提现余额不足");
        q.user.addProperty("balance", money(d(q.user, "balance") - money));
        q.user.remove("withdraw_pending");
        trans(q.user, "W", money, "", s(acc, "pay_account"), "审核中");
        arr(acc, "trans").add(o("price", money(money), "type", "W", "add_time", now(), "order_id", ""));
        return o("message", "提现申请已提交");
    }

    /** trans_type I: money in (recharge, cash-back, refunds, cash card); O: money out. */
    private JsonObject transLog(Req q) {
        String io = q.get("trans_type");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : objs(arr(q.user, "trans"))) {
            String type = s(t, "type");
            boolean in = "IRAF".contains(type) || "C".equals(type) && !s(t, "price").startsWith("-");
            if (io.isEmpty() || "I".equals(io) == in) l.add(t.deepCopy());
        }
        l.sort(Comparator.comparing((JsonObject t) -> s(t, "add_time")).reversed());
        return page(new JsonObject(), "trans", l, q.page(), PAGE);
    }

    // ---- addresses, feedback, messages, customer service ----

    /** Names for province/city/county codes, from the district data. */
    private String areaNames(String province, String city, String county) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : store.obj("districts").entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject(), c = p.getAsJsonObject("city");
            if (!province.equals(s(p, "id")) || !city.equals(s(c, "id"))) continue;
            b.append(s(p, "name")).append(s(c, "name"));
            JsonObject k = find(arr(c, "county"), "id", county);
            if (k != null) b.append(s(k, "name"));
            return b.toString();
        }
        throw fail(400, "所在地区不正确");
    }

    private JsonObject saveShipping(Req q) {
        String contact = q.need("contact"), phone = q.need("phone"), address = q.need("address"), id = q.get("shipping_id");
        checkPhone(phone);
        String district = areaNames(q.need("province"), q.get("city"), q.get("county"));
        JsonArray list = arr(q.user, "addresses");
        JsonObject a;
        if (id.isEmpty()) {
            a = o("shipping_id", store.newId());
            list.add(a);
        } else if ((a = find(list, "shipping_id", id)) == null) {
            throw fail(404, "收货地址不存在");
        }
        boolean def = num(q.get("is_default")) == 1 || list.size() == 1;
        if (def) for (JsonObject x : objs(list)) x.addProperty("is_default", 0);
        a.addProperty("contact", contact);
        a.addProperty("phone", phone);
        a.addProperty("province", q.get("province"));
        a.addProperty("city", q.get("city"));
        a.addProperty("county", q.get("county"));
        a.addProperty("district", district);
        a.addProperty("address", address);
        if (def || !a.has("is_default")) a.addProperty("is_default", def ? 1 : 0);
        JsonObject out = a.deepCopy();
        out.add("shipping", list.deepCopy());
        return out;
    }

    private JsonObject delShipping(Req q) {
        JsonArray list = arr(q.user, "addresses");
        JsonObject a = find(list, "shipping_id", q.need("shipping_id"));
        if (a == null) throw fail(404, "收货地址不存在");
        list.remove(a);
        if (d(a, "is_default") == 1 && list.size() > 0) list.get(0).getAsJsonObject().addProperty("is_default", 1);
        return o("message", "删除成功");
    }

    private JsonObject feedback(Req q) {
        JsonArray pics = new JsonArray();
        for (String p : csv(q.get("pic"))) pics.add(abs(p));
        arr(q.user, "feedback").add(o("remark", q.need("remark"), "pic", pics, "add_time", now()));
        return o("message", "感谢您的反馈");
    }

    /** Newest first; the page answered is then marked read. */
    private JsonObject messages(Req q) {
        List<JsonObject> l = objs(arr(q.user, "messages"));
        l.sort(Comparator.comparing((JsonObject m) -> s(m, "add_time")).reversed());
        JsonObject out = page(new JsonObject(), "msg", objs(json(l).deepCopy()), q.page(), PAGE);
        for (JsonObject m : objs(out.getAsJsonArray("msg"))) find(arr(q.user, "messages"), "message_id", s(m, "message_id")).addProperty("is_read", 1);
        out.add("pageBean", o("current", q.page(), "total_page", out.get("total_page").getAsInt()));
        return out;
    }

    /** Page 1 holds the newest lines; the app orders each page itself. */
    private JsonObject board(Req q) {
        List<JsonObject> l = objs(arr(q.user, "chat").deepCopy());
        l.sort(Comparator.comparingLong((JsonObject m) -> m.get("add_time").getAsLong()).reversed());
        JsonObject info = store.obj("chat_info");
        return page(o("hotline", s(info, "hotline"), "top_message", s(info, "top_message")), "msg", l, q.page(), PAGE);
    }

    private JsonObject saveBoard(Req q) {
        String content = q.get("content"), pic = q.get("pic");
        if (content.isEmpty() && pic.isEmpty()) throw fail(400, "请输入内容");
        JsonObject m = o("message_id", store.newId(), "content", content, "add_time", System.currentTimeMillis() / 1000,
                "reply", 0, "face", s(q.user, "face"));
        if (!pic.isEmpty()) {
            String thumb = q.get("pic_thumb").isEmpty() ? pic : q.get("pic_thumb");
            m.add("pic", o("pic_url", abs(pic), "width", 300, "height", 300));
            m.add("thumb", o("pic_url", abs(thumb), "width", 150, "height", 150));
        }
        arr(q.user, "chat").add(m);
        return o("message", "发送成功");
    }

    // ---- deposits ----

    /** expo_id may carry the ids of a QR or banner ("E3001S101"); the shop comes from shop_id or from there. */
    private JsonObject prepareBooking(Req q) {
        String expoId = q.get("expo_id"), shopId = q.get("shop_id");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("E(\\d*)S(\\d+)").matcher(expoId);
        if (m.find()) {
            expoId = m.group(1);
            if (shopId.isEmpty()) shopId = m.group(2);
        }
        if (shopId.isEmpty()) throw fail(400, "缺少参数 shop_id");
        JsonObject sh = needShop(shopId);
        if (!expoId.isEmpty()) needExpo(expoId);
        JsonObject bk = sub(sh, "booking");
        if (expoId.isEmpty()) expoId = s(sh, "expo_id");
        return o("level", arr(bk, "level").deepCopy(), "cashcard", s(bk, "cashcard"), "suspend", s(sh, "suspend"),
                "expo_signup", expoSignup(q.user, List.of(sh)), "prepayment", s(bk, "prepayment"), "remark", s(bk, "remark"),
                "fixed", s(bk, "fixed"), "notice", s(bk, "notice"), "expo_id", expoId, "logo", s(sh, "logo"),
                "name", s(sh, "name"), "shipping", defaultAddress(q.user), "shop_id", s(sh, "shop_id"));
    }
}
