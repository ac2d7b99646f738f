/*
 * Declares the HTTP calls the app makes to a server of PHP endpoints, as a Retrofit interface in
 * which each method maps to one relative path using GET or form-encoded POST. Retrofit builds the
 * implementation from the annotations, and each method returns an RxJava 1 Observable that emits
 * the response body converted to the declared model type. Result comes back for bare
 * acknowledgments and a specific model where data is returned. The calls cover login and
 * verification codes, areas, versions, mall and shop catalogs, the cart, orders and payments,
 * expos and bookings, favorites, shipping addresses, messages and coupons. Every method takes an
 * sc value, and it always travels in the query string, even on POST calls.
 */
package com.zenvidex.chaojiwan.api;

import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.bill.AccountPay;
import com.zenvidex.chaojiwan.model.bill.AliPay;
import com.zenvidex.chaojiwan.model.bill.Balance;
import com.zenvidex.chaojiwan.model.bill.Bill;
import com.zenvidex.chaojiwan.model.bill.BillConfirm;
import com.zenvidex.chaojiwan.model.bill.BillInfo;
import com.zenvidex.chaojiwan.model.bill.BookingBill;
import com.zenvidex.chaojiwan.model.bill.GiftCode;
import com.zenvidex.chaojiwan.model.bill.GiftList;
import com.zenvidex.chaojiwan.model.bill.PayItem;
import com.zenvidex.chaojiwan.model.bill.ScanCode;
import com.zenvidex.chaojiwan.model.bill.WechatPay;
import com.zenvidex.chaojiwan.model.expo.Expo;
import com.zenvidex.chaojiwan.model.expo.ExpoCategory;
import com.zenvidex.chaojiwan.model.expo.ExpoDetail;
import com.zenvidex.chaojiwan.model.expo.ExpoPrize;
import com.zenvidex.chaojiwan.model.expo.ExpoSignUp;
import com.zenvidex.chaojiwan.model.expo.Shop;
import com.zenvidex.chaojiwan.model.market.BookingPay;
import com.zenvidex.chaojiwan.model.market.HomeAllInfo;
import com.zenvidex.chaojiwan.model.market.MarketCarShop;
import com.zenvidex.chaojiwan.model.market.MarketCategoryAll;
import com.zenvidex.chaojiwan.model.market.MarketCommentList;
import com.zenvidex.chaojiwan.model.market.MarketFrontShop;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.market.MarketProductDetail;
import com.zenvidex.chaojiwan.model.market.MarketProductList;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.model.market.ProductPreOrder;
import com.zenvidex.chaojiwan.model.user.Account;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.model.user.AreaAll;
import com.zenvidex.chaojiwan.model.user.Chat;
import com.zenvidex.chaojiwan.model.user.Coupon;
import com.zenvidex.chaojiwan.model.user.FocusList;
import com.zenvidex.chaojiwan.model.user.ImageItem;
import com.zenvidex.chaojiwan.model.user.Message;
import com.zenvidex.chaojiwan.model.user.Moments;
import com.zenvidex.chaojiwan.model.user.PersonalInfo;
import com.zenvidex.chaojiwan.model.user.ProvinceAddress;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.model.user.Version;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

interface ApiService {

    /**
     * 登入
     */
    @FormUrlEncoded
    @POST("login.php")
    Observable<User> login(@Query("phone") String phone,
                           @Field("pass") String pass,
                           @Query("device") String device,
                           @Query("sc") String sc);

    /**
     * 验证码登录
     */
    @GET("login_vcode.php")
    Observable<User> loginWithVcode(@Query("phone") String phone,
                           @Query("code") String code,
                           @Query("device") String device,
                           @Query("sc") String sc);

    /**
     * 获取注册码
     */
    @GET("send_vcode.php")
    Observable<Result> sendVcode(@Query("phone") String phone,
                                @Query("sign") String sign,
                                @Query("sc") String sc);

    /**
     * 获取注册码（语音）
     */
    @GET("send_voice_vcode.php")
    Observable<Result> sendVoiceVcode(@Query("phone") String phone,
                                  @Query("sign") String sign,
                                  @Query("sc") String sc);

    /**
     * 获取第一步注册码
     */
    @GET("send_p1_vcode.php")
    Observable<Result> sendP1Vcode(@Query("sc") String sc);

    /**
     * 获取第二步注册码
     */
    @GET("send_p2_vcode.php")
    Observable<Result> sendP2Vcode(@Query("phone") String phone,
                                   @Query("code") String code,
                                   @Query("sc") String sc);

    /**
     * 获取地区信息（城市、区域）
     */
    @GET("get_district.php")
    Observable<ProvinceAddress> getDistricts(@Query("area_id") String area_id,
                                             @Query("sc") String sc);

    /**
     * 获取地区信息（城市、区域）
     */
    @GET("area.php")
    Observable<AreaAll> getAreas(@Query("sc") String sc);

    /**
     * 获取平台最新版本
     */
    @GET("get_latest_edition.php")
    Observable<Version> getLatestVersion(@Query("os") String os,
                                         @Query("sc") String sc);

    /**
     * 首页查询
     */
    @GET("home.php")
    Observable<HomeAllInfo> getHome(@Query("area_id") String area_id,
                           @Query("sc") String sc);

    /**
     * 获取商铺信息
     */
    @GET("shop.php")
    Observable<MarketShop> getShop(@Query("shop_id") String shop_id,
                                                @Query("sc") String sc);

    /**
     * 获取商铺前台信息
     */
    @GET("list_shop_front.php")
    Observable<MarketFrontShop> listShopFront(@Query("shop_id") String shop_id,
                                                @Query("sc") String sc);

    /**
     * 根据关键字搜索商品
     */
    @GET("search_prod.php")
    Observable<MarketProductList> searchProducts(
                                             @Query("keyword") String keyword,
                                             @Query("area_id") String area_id,
                                             @Query("order_by") String order_by,
                                             @Query("page_num") int page_num,
                                             @Query("sc") String sc);

    /**
     * 准备下单
     */
    @GET("prepare_order.php")
    Observable<BillConfirm> prepareOrder(@Query("shop_id") String shop_id,
                                     @Query("order_type") String order_type,
                                     @Query("sc") String sc);

    /**
     * 获取用户基本信息
     */
    @GET("my_home.php")
    Observable<PersonalInfo> getPersonalInfo(
                             @Query("area_id") String area_id,
                             @Query("sc") String sc);

    /**
     * 发送用户个人信息（昵称、个人头像）
     */
    @FormUrlEncoded
    @POST("update_my_info.php")
    Observable<Result> updateUserInfo(
                                       @Field("name") String name,
                                       @Field("face") String face,
                                       @Query("sc") String sc);


    /**
     *绑定手机
     */
    @GET("reset_phone.php")
    Observable<Result> updateUserTel(
                                        @Query("phone") String phone,
                                        @Query("code") String code,
                                        @Query("sc") String sc);

    /**
     * 社区信息
     */
    @GET("community.php")
    Observable<Moments> getMoments(
                                         @Query("area_id") String area_id,
                                         @Query("sc") String sc);

    /**
     * 加入购物车
     */
    @GET("add_cart.php")
    Observable<Result> addToCart(@Query("sku_id") String sku_id,
                                 @Query("quantity") String quantity,
                                 @Query("sc") String sc);

    /**
     * Lists the cart one page at a time. Because page_num is a primitive int, it is always sent,
     * including 0, and cannot be omitted the way a null String can. The response is a
     * MarketCarShop rather than Result, so callers read the cart contents from that model.
     */
    @GET("list_cart.php")
    Observable<MarketCarShop> listCart(
                                        @Query("page_num") int page_num,
                                        @Query("sc") String sc);

    /**
     * 删除购物车某个商品
     */
    @GET("del_cart.php")
    Observable<Result> deleteCart(
                                  @Query("sku_id") String sku_id,
                                  @Query("sc") String sc);

    /**
     * 订单列表
     */
    @GET("list_order.php")
    Observable<Bill> listOrders(
                                @Query("status") String status,
                                @Query("page_num") int page_num,
                                @Query("sc") String sc);

    /**
     * 订单详情
     */
    @GET("order.php")
    Observable<BillInfo> getOrder(
                              @Query("order_id") String order_id,
                              @Query("sc") String sc);
    /**
     * 确认收货
     */
    @GET("confirm_order.php")
    Observable<Result> confirmOrder(
                                   @Query("order_id") String order_id,
                                   @Query("sc") String sc);

    /**
     * 取消订单
     */
    @GET("cancel_order.php")
    Observable<Result> cancelOrder(
                                   @Query("order_id") String order_id,
                                   @Query("sc") String sc);

    /**
     * 评价订单商品
     */
    @GET("comment_order_prod.php")
    Observable<Result> commentOrderProduct(@Query("order_id") String order_id,
                                           @Query("sku_id") String sku_id,
                                           @Query("score") String score,
                                           @Query("remark") String remark,
                                           @Query("pic") String pic,
                                           @Query("thumbnail") String thumbnail,
                                           @Query("sc") String sc);

    /**
     * 提交订单信息
     */
    @FormUrlEncoded
    @POST("submit_order.php")
    Observable<Bill> submitOrder(
                                              @Field("shipping_id") String shipping_id,
                                              @Field("preorder_id") String preorder_id,
                                              @Field("order_info") String order_info,
                                              @Query("sc") String code);

    /**
     * Saves a promotion choice for an order. All values travel in the query string, so gift_info
     * must already be serialized into one string by the caller, and Retrofit URL-encodes it. It
     * takes the same order_id and type pair as listGiftList and emits a GiftCode model instead of
     * a bare Result.
     */
    @GET("save_order_promotion.php")
    Observable<GiftCode> saveOrderPromotion(@Query("order_id") String order_id,
                                                @Query("type") String type,
                                                @Query("gift_info") String gift_info,
                                                @Query("sc") String sc);

    /**
     * 获取收藏列表
     */
    @GET("list_focus.php")
    Observable<FocusList> listFocus(
                          @Query("sc") String sc);

    /**
     * 获取浏览记录
     */
    @GET("list_view_log.php")
    Observable<FocusList> listViewLog(
            @Query("sc") String sc);

    /**
     * 收藏商品
     */
    @GET("focus_prod.php")
    Observable<Result> focusProduct(
                                   @Query("sku_id") String sku_id,
                                   @Query("sc") String sc);
    /**
     * 加入收藏店铺
     */
    @GET("focus_shop.php")
    Observable<Result> focusShop(
                                   @Query("shop_id") String shop_id,
                                   @Query("sc") String sc);
    /**
     * 取消收藏
     */
    @GET("cancel_focus_prod.php")
    Observable<Result> cancelFocusProduct(
                                   @Query("shop_id") String shop_id,
                                   @Query("sc") String sc);
    /**
     * 取消收藏店铺
     */
    @GET("cancel_focus_shop.php")
    Observable<Result> cancelFocusShop(
                                   @Query("shop_id") String shop_id,
                                   @Query("sc") String sc);

    /**
     * 添加意见反馈
     */
    @GET("save_feedback.php")
    Observable<Result> saveFeedback(@Query("remark") String remark,
                                           @Query("pic") String field,
                                           @Query("sc") String sc);

    /**
     * 搜索页面统计接口
     */
    @GET("report_search_page.php")
    Observable<Result> reportSearchPage(@Query("sc") String sc);

    /**
     * 分享成功统计
     */
    @GET("report_share_succ.php")
    Observable<Result> reportShareSuccess(@Query("share") String share,
                                          @Query("type") String type,
                                          @Query("content") String content,
                                          @Query("sc") String sc);

    /**
     * 查询余额
     */
    @GET("my_balance.php")
    Observable<Balance> balance(@Query("shop_id") String shop_id,
                                @Query("expo_id") String expo_id,
                                @Query("sc") String sc);

    /**
     * 获取可提现账号
     */
    @GET("list_refund_account.php")
    Observable<PayItem> listPayItems(@Query("sc") String sc);

    /**
     * 发送提现验证码
     * @param money 金额
     * @param pay_type 方式
     */
    @GET("send_withdraw_vcode.php")
    Observable<Result> sendWithdrawVcode(@Query("money") String money,
                                               @Query("pay_account") String pay_account,
                                               @Query("pay_type") String pay_type,
                                               @Query("sign") String sign,
                                               @Query("sc") String sc);

    /**
     * 提交提现申请
     */
    @GET("withdraw.php")
    Observable<Result> withdraw(@Query("account_id") String account_id,
                             @Query("code") String code,
                             @Query("sc") String sc);

    /**
     * 获取账户交易记录
     */
    @GET("list_account_translog.php")
    Observable<Account> listAccountTransLog(@Query("page_num") String page_num,
                                         @Query("trans_type") String trans_type,
                                         @Query("sc") String sc);
    /**
     * 准备支付宝支付
     */
    @GET("prepare_alipay.php")
    Observable<AliPay> prepareAlipay(@Query("type") String type,
                                      @Query("shop_id") String shop_id,
                                      @Query("order_ids") String order_ids,
                                      @Query("pay_money") String pay_money,
                                      @Query("acc_money") String acc_money,
                                      @Query("shipping_id") String shipping_id,
                                     @Query("sc") String sc);

    /**
     * 准备微信支付
     */
    @GET("prepare_wxpay.php")
    Observable<WechatPay> prepareWxpay(@Query("type") String type,
                                      @Query("shop_id") String shop_id,
                                      @Query("order_ids") String order_ids,
                                      @Query("pay_money") String pay_money,
                                      @Query("acc_money") String acc_money,
                                      @Query("shipping_id") String shipping_id,
                                       @Query("sc") String sc);

    /**
     * 账户余额支付
     */
    @GET("success_account_pay.php")
    Observable<AccountPay> successAccountPay(@Query("type") String type,
                                       @Query("shop_id") String shop_id,
                                       @Query("order_ids") String order_ids,
                                       @Query("acc_money") String acc_money,
                                       @Query("shipping_id") String shipping_id,
                                             @Query("sc") String sc);

    /**
     * Uploads a file in a form-encoded POST body. The whole content travels as one text field
     * named Filedata, not as a multipart part, so the caller must pass it already encoded as a
     * String. Keeping it in the body keeps the large value out of the URL, while sc still goes in
     * the query. The parsed reply is emitted as an ImageItem.
     */
    @POST("upload_file_field.php")
    @FormUrlEncoded
    Observable<ImageItem> uploadFile(@Field("Filedata") String str,
                                           @Query("sc") String sc);

    /**
     * Lists expos for the current account. Unlike listExpos, it sends no area or type filter, only
     * sc, so the server chooses the list from that alone. It emits the same Expo model as
     * listExpos.
     */
    @GET("list_my_expo.php")
    Observable<Expo> listMyExpos(@Query("sc") String sc);

    /**
     * Fetches one expo's detail. Because Retrofit drops a query key whose value is null, passing
     * null for shop_id or sales_id sends the request without that key at all. bindTicket emits the
     * same ExpoDetail model.
     */
    @GET("expo.php")
    Observable<ExpoDetail> getExpoDetail(@Query("expo_id") String expo_id,
                                         @Query("shop_id") String shop_id,
                                         @Query("sales_id") String sales_id,
                                         @Query("sc") String sc);

    /**
     * Lists expos filtered by area_id and type. The result is the same Expo model as listMyExpos,
     * so code that renders one list can render the other. A null filter is left out of the URL
     * rather than sent empty.
     */
    @GET("list_expo.php")
    Observable<Expo> listExpos(@Query("area_id") String area_id,
                               @Query("type") String type,
                               @Query("sc") String sc);

    /**
     * 报名
     */
    @GET("signup_expo.php")
    Observable<ExpoSignUp> signUpExpo(@Query("expo_id") String expo_id,
                                      @Query("shipping_id") String shipping_id,
                                      @Query("shop_id") String shop_id,
                                      @Query("sales_id") String sales_id,
                                      @Query("sc") String sc);

    /**
     * Prepares a booking for one expo and shop, identified by expo_id and shop_id, both sent in
     * the query. It emits a BookingPay model rather than the payment-specific AliPay or WechatPay
     * models.
     */
    @GET("prepare_booking.php")
    Observable<BookingPay> prepareBooking(@Query("expo_id") String expo_id,
                                         @Query("shop_id") String shop_id,
                                         @Query("sc") String sc);

    /**
     * Lists bookings page by page. page_num is an int, so it is always present in the URL. The
     * result is a BookingBill model.
     */
    @GET("list_booking.php")
    Observable<BookingBill> listBookings(@Query("page_num") int page_num,
                                         @Query("sc") String sc);

    /**
     * Lists pre-orders for a shop and SKU, with both ids sent as query values. A null id drops
     * that key from the request. It emits a ProductPreOrder model.
     */
    @GET("list_preorder.php")
    Observable<ProductPreOrder> listPreOrders(
            @Query("shop_id") String shop_id,
            @Query("sku_id") String sku_id,
            @Query("sc") String sc);

    /**
     * Lists the shops taking part in an expo. Whatever the Java parameter is called, its value is
     * sent under the key expo_id, because only the annotation decides the name on the wire.
     */
    @GET("list_expo_shop.php")
    Observable<Shop> listExpoShops(@Query("expo_id") String category_id,
                                   @Query("sc") String sc);

    /**
     * Lists the prizes of one expo, keyed by expo_id. The response is an ExpoPrize model.
     */
    @GET("list_expo_prize.php")
    Observable<ExpoPrize> listExpoPrizes(@Query("expo_id") String expo_id,
                                       @Query("sc") String sc);

    /**
     * Binds a ticket number to an expo and shop. It emits the same ExpoDetail model as
     * getExpoDetail, not a bare Result. ticket_no is URL-encoded, so any characters in it stay
     * inside the single query value.
     */
    @GET("bind_ticket.php")
    Observable<ExpoDetail> bindTicket(@Query("ticket_no") String ticket_no,
                                         @Query("expo_id") String expo_id,
                                      @Query("shop_id") String shop_id,
                                         @Query("sc") String sc);

    /**
     * Sends a scanned pre-order id with the area to scan_preorder.php. It emits the same
     * BillConfirm model as prepareOrder, so both paths lead to one confirmation model.
     */
    @GET("scan_preorder.php")
    Observable<BillConfirm> confirmScanPreOrder(@Query("area_id") String area_id,
                                                @Query("preorder_id") String preorder_id,
                                           @Query("sc") String sc);

    /**
     * Lists the product categories of one expo. The ExpoCategory model is also what
     * listShopCategories returns for a shop.
     */
    @GET("list_expo_cat.php")
    Observable<ExpoCategory> listExpoCategories(@Query("expo_id") String expo_id,
                                                @Query("sc") String sc);

    /**
     * Looks up a scanned barcode value within an area. Retrofit URL-encodes code, so spaces or
     * characters such as & in a scanned value cannot split the query. The result is a ScanCode
     * model.
     */
    @GET("scan_barcode.php")
    Observable<ScanCode> scanBarcode(@Query("area_id") String area_id,
                                     @Query("code") String code,
                                     @Query("sc") String sc);

    /**
     * Lists an expo's products with optional category, keyword and order filters; null filters are
     * omitted. This endpoint names the category key cate_id, while the shop and on-sale lists use
     * cat_id, so keep each key exactly as annotated when editing. page_num, an int, is always
     * sent.
     */
    @GET("list_expo_prod.php")
    Observable<MarketProduct> listExpoProducts(@Query("expo_id") String expo_id,
                                               @Query("cate_id") String cate_id,
                                               @Query("keyword") String keyword,
                                               @Query("order_by") String order_by,
                                               @Query("page_num") int page_num,
                                        @Query("sc") String sc);

    /**
     * Searches shops by keyword within an area, one page per call. It emits the same MarketShop
     * model as getShop and listMallShops.
     */
    @GET("search_shop.php")
    Observable<MarketShop> searchShops(@Query("area_id") String area_id,
                                            @Query("keyword") String keyword,
                                            @Query("page_num") int page_num,
                                            @Query("sc") String sc);

    /**
     * Lists on-sale products for an area and category. The category key is cat_id, and page_num is
     * always sent because it is an int. It returns the MarketProduct model shared with the expo
     * and shop product lists.
     */
    @GET("list_onsale_prod.php")
    Observable<MarketProduct> listOnsaleProducts(@Query("area_id") String area_id,
                                         @Query("cat_id") String cat_id,
                                         @Query("page_num") int page_num,
                                         @Query("sc") String sc);

    /**
     * Lists one shop's products with optional cat_id, keyword and order_by filters, each omitted
     * when null. It returns MarketProduct, whereas searchProducts and listMallProducts return
     * MarketProductList.
     */
    @GET("list_shop_prod.php")
    Observable<MarketProduct> listShopProducts(@Query("shop_id") String shop_id,
                                               @Query("cat_id") String cat_id,
                                               @Query("keyword") String keyword,
                                               @Query("order_by") String order_by,
                                               @Query("page_num") int page_num,
                                               @Query("sc") String sc);

    /**
     * 获取商品类别
     */
    @GET("list_mall_cat.php")
    Observable<MarketCategoryAll> listMallCategories(@Query("area_id") String area_id,
                                             @Query("sc") String sc);

    /**
     *  获取商品详情
     */
    @GET("prod.php")
    Observable<MarketProductDetail> getProductDetail(@Query("sku_id") String sku_id,
                                                     @Query("sc") String sc);

    /**
     * Lists a shop's categories. It reuses the ExpoCategory model from listExpoCategories rather
     * than the MarketCategoryAll model used by the mall and on-sale category calls.
     */
    @GET("list_shop_cat.php")
    Observable<ExpoCategory> listShopCategories(@Query("shop_id") String shop_id,
                                                @Query("sc") String sc);

    /**
     * Lists mall products by area, category and property value, in a chosen order. It emits
     * MarketProductList, the same model as searchProducts, so both can feed the same list
     * handling.
     */
    @GET("list_mall_prod.php")
    Observable<MarketProductList> listMallProducts(@Query("area_id") String area_id,
                                                   @Query("cat_id") String cat_id,
                                                   @Query("prop_value") String prop_value,
                                                   @Query("order_by") String order_by,
                                                   @Query("page_num") int page_num,
                                                         @Query("sc") String sc);

    /**
     * Lists mall shops using the same area, cat_id and prop_value filters as listMallProducts, but
     * with no order_by. It emits the MarketShop model.
     */
    @GET("list_mall_shop.php")
    Observable<MarketShop> listMallShops(@Query("area_id") String area_id,
                                         @Query("cat_id") String cat_id,
                                         @Query("prop_value") String prop_value,
                                         @Query("page_num") int page_num,
                                         @Query("sc") String sc);

    /**
     * Lists on-sale categories for an area. It emits MarketCategoryAll, the same model as
     * listMallCategories.
     */
    @GET("list_onsale_cat.php")
    Observable<MarketCategoryAll> listOnsaleCategories(@Query("area_id") String area_id,
                                                     @Query("sc") String sc);

    /**
     * Lists the saved shipping addresses. The only parameter is sc, so no paging or filter is
     * sent.
     */
    @GET("list_shipping.php")
    Observable<Address> listShippingAddresses(@Query("sc") String sc);

    /**
     * Saves a shipping address through a GET request, so the contact, phone and address details
     * all appear in the URL query, URL-encoded. is_default is an int and is always sent. A null
     * shipping_id drops that key from the request. The response is the same Address model that
     * listShippingAddresses returns.
     */
    @GET("save_shipping.php")
    Observable<Address> saveShipping(@Query("shipping_id") String shipping_id,
                                     @Query("contact") String contact,
                                     @Query("phone") String phone,
                                     @Query("address") String address,
                                     @Query("province") String province,
                                     @Query("city") String city,
                                     @Query("county") String county,
                                     @Query("is_default") int is_default,
                                     @Query("sc") String sc);

    /**
     * Deletes one shipping address by shipping_id and emits a bare Result acknowledgment.
     */
    @GET("del_shipping.php")
    Observable<Result> deleteShipping(@Query("shipping_id") String shipping_id,
                                      @Query("sc") String sc);

    /**
     * Lists comments for a product, filtered by comment_type. The key here is prod_id rather than
     * the sku_id used by getProductDetail and the cart calls. page_num is an int and always sent.
     */
    @GET("list_prod_comment.php")
    Observable<MarketCommentList> listProductComments(@Query("prod_id") String prod_id,
                                                      @Query("comment_type") String comment_type,
                                                         @Query("page_num") int page_num,
                                            @Query("sc") String sc);

    /**
     * Lists messages page by page. Here page_num is a String, unlike the int page numbers
     * elsewhere, so the caller formats the number itself, for example "1". A null value drops the
     * key entirely.
     */
    @GET("list_message.php")
    Observable<Message> listMessages(@Query("page_num") String page_num,
                                                    @Query("sc") String sc);

    /**
     * Lists board messages, with page_num taken as a String just as in listMessages. It emits a
     * Chat model.
     */
    @GET("list_board_message.php")
    Observable<Chat> listBoardMessages(@Query("page_num") String page_num,
                                       @Query("sc") String sc);

    @FormUrlEncoded
    @POST("save_board_message.php")
    Observable<Result> saveBoardMessage(@Field("content") String content,
                                                @Field("pic") String pic,
                                                @Field("pic_thumb") String pic_thumb,
                                                @Query("sc") String sc);

    /** 查询优惠券*/
    @GET("list_coupon.php")
    Observable<Coupon> listCoupon(@Query("area_id") String area_id,
                                  @Query("sc") String code);

    /**
     * Submits a quick order as a form-encoded POST. It differs from submitOrder by sending no
     * preorder_id, only shipping_id and order_info, and it emits the same Bill model.
     */
    @FormUrlEncoded
    @POST("submit_quick_order.php")
    Observable<Bill> confirmQuickOrder(
                                   @Field("shipping_id") String shipping_id,
                                   @Field("order_info") String order_info,
                                   @Query("sc") String sc);

    /**
     * Lists the promotion or gift options for an order, keyed by order_id and type. This is the
     * same pair that saveOrderPromotion takes when saving a choice.
     */
    @GET("list_order_promotion.php")
    Observable<GiftList> listGiftList(
                                   @Query("order_id") String order_id,
                                   @Query("type") String type,
                                   @Query("sc") String sc);


    /**
     * Claims one coupon by coupon_id and emits a bare Result. listCoupon returns the coupon list
     * for an area.
     */
    @GET("get_coupon.php")
    Observable<Result> getCoupon(
                               @Query("coupon_id") String coupon_id,
                               @Query("sc") String sc);

    /**
     * Sends a sales_id to reg_sales_id.php. The reply is a bare Result, so callers learn only
     * whether the server accepted it.
     */
    @GET("reg_sales_id.php")
    Observable<Result> regSalesId(
            @Query("sales_id") String sales_id,
            @Query("sc") String sc);

}
