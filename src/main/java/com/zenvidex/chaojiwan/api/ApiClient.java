/*
 * Turns each screen request into a call on the Retrofit ApiService, built once from the host_url
 * resource with Gson parsing and RxJava call adapters. Every public method picks one endpoint,
 * passes its arguments through, and hands the Observable to run. run does the network work on the
 * io scheduler and delivers results on the Android main thread. call also sends each reply through
 * check, so a status other than 200 ends in onError. ok does the same, then reduces the reply to
 * TRUE. Nothing is returned, so the subscriber itself is the only handle for cancelling.
 */
package com.zenvidex.chaojiwan.api;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.PageBean;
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
import com.zenvidex.chaojiwan.model.user.CouponDetail;
import com.zenvidex.chaojiwan.model.user.FocusList;
import com.zenvidex.chaojiwan.model.user.ImageItem;
import com.zenvidex.chaojiwan.model.user.Message;
import com.zenvidex.chaojiwan.model.user.Moments;
import com.zenvidex.chaojiwan.model.user.PersonalInfo;
import com.zenvidex.chaojiwan.model.user.ProvinceAddress;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.model.user.Version;
import com.zenvidex.chaojiwan.util.Md5Util;
import com.zenvidex.chaojiwan.util.NumberUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求入口：每个方法调用ApiService的一个接口，结果在主线程交给subscriber。
 * status 200 is success; any other status reaches onError as an ApiException with the server's message.
 */
public class ApiClient {

    /**
     * check compares each reply's status with this; no other value counts as success.
     */
    private static final int STATUS_OK = 200;
    /**
     * Sent by getVersion to get_latest_edition.php.
     */
    private static final String OS = "android";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static ApiClient instance;

    /**
     * Built once in the constructor. Retrofit implements the interface, and every method here only
     * picks which of its calls to make.
     */
    private final ApiService service;

    private ApiClient() {
        // host_url has no trailing slash; Retrofit needs one
        service = new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getString(R.string.host_url) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized so that two threads calling first at the same moment cannot build two clients.
     * The first call must come after the application object exists, because the constructor reads
     * host_url through MyApplication.getInstance().
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    // 非200的结果转为ApiException
    private static <T extends Result> Observable<T> check(Observable<T> observable) {
        return observable.map(new Func1<T, T>() {
            @Override
            public T call(T result) {
                // A null reply becomes status 0 with no message; otherwise the server's own status
                // and message are carried. Throwing inside map makes RxJava end the stream with
                // onError instead of onNext, so a failed reply never reaches the subscriber as a
                // result.
                if (result == null || result.status != STATUS_OK) {
                    throw new ApiException(result == null ? 0 : result.status, result == null ? null : result.message);
                }
                return result;
            }
        });
    }

    // 只关心成功与否的接口
    private static Observable<Boolean> ok(Observable<Result> observable) {
        // Runs after check, so it only sees replies with status 200. The subscriber gets TRUE or
        // an error, never FALSE.
        return check(observable).map(new Func1<Result, Boolean>() {
            @Override
            public Boolean call(Result result) {
                return Boolean.TRUE;
            }
        });
    }

    /**
     * Generic over any result type. That lets it also take the Boolean streams from ok and the
     * mapped CouponDetail stream, which call cannot take.
     */
    private static <T> void run(Observable<T> observable, Subscriber<T> subscriber) {
        // subscribeOn moves the request and its parsing onto the io scheduler, and observeOn moves
        // the callbacks to the main thread so the subscriber may touch views. Subscribing here
        // starts the request at once.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The usual path: check, then run. The subscriber receives the reply object itself, with its
     * status already known to be 200.
     */
    private static <T extends Result> void call(Observable<T> observable, Subscriber<T> subscriber) {
        run(check(observable), subscriber);
    }

    // 接口签名：参数依次拼接后的md5
    private static String sign(String... params) {
        // Null parameters are skipped, and the rest are joined with no separator before hashing.
        // So sign("10", "acc", "1") hashes "10acc1", exactly as sign("10a", "cc1") does.
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            if (param != null) {
                builder.append(param);
            }
        }
        return Md5Util.md5Hex(builder.toString());
    }

    // ---------- 用户 ----------

    /** 密码登录 login.php */
    public void updateUser(Subscriber<User> subscriber, String phone, String pass, String device, String sc) {
        // Passwords and codes are sent as given. Only the two vcode requests and the withdraw code
        // request carry a sign value.
        call(service.login(phone, pass, device, sc), subscriber);
    }

    /** 验证码登录 login_vcode.php */
    public void getUser(Subscriber<User> subscriber, String phone, String code, String device, String sc) {
        call(service.loginWithVcode(phone, code, device, sc), subscriber);
    }

    /** 短信验证码 send_vcode.php */
    public void getResultByKey(Subscriber<Result> subscriber, String phone, String sc) {
        // Only the phone is signed; the session code travels beside the signature unsigned.
        call(service.sendVcode(phone, sign(phone), sc), subscriber);
    }

    /** 语音验证码 send_voice_vcode.php */
    public void getResultByName(Subscriber<Result> subscriber, String phone, String sc) {
        call(service.sendVoiceVcode(phone, sign(phone), sc), subscriber);
    }

    /** 换绑手机第一步验证码 send_p1_vcode.php */
    public void getResult(Subscriber<Result> subscriber, String sc) {
        call(service.sendP1Vcode(sc), subscriber);
    }

    /** 换绑手机第二步验证码 send_p2_vcode.php */
    public void verifyCode(Subscriber<Boolean> subscriber, String phone, String code, String sc) {
        // The code is sent to send_p2_vcode.php, and ok reduces the reply to TRUE, so only success
        // or failure reaches the caller.
        run(ok(service.sendP2Vcode(phone, code, sc)), subscriber);
    }

    /** 绑定新手机 reset_phone.php */
    public void checkPassword(Subscriber<Boolean> subscriber, String phone, String code, String sc) {
        run(ok(service.updateUserTel(phone, code, sc)), subscriber);
    }

    /** 邀请码 reg_sales_id.php */
    public void getResultByPhone(Subscriber<Result> subscriber, String salesId, String sc) {
        call(service.regSalesId(salesId, sc), subscriber);
    }

    /** 城市列表 area.php */
    public void subscribe(Subscriber<AreaAll> subscriber, String sc) {
        call(service.getAreas(sc), subscriber);
    }

    /** 扫码 scan_barcode.php */
    public void subscribe(Subscriber<ScanCode> subscriber, String areaId, String code, String sc) {
        // The two subscribe overloads are told apart by parameter count, since the Subscriber type
        // argument is erased. They reach different endpoints with different reply types.
        call(service.scanBarcode(areaId, code, sc), subscriber);
    }

    /** 省市区 get_district.php */
    public void getProvinceAddress(Subscriber<ProvinceAddress> subscriber, String areaId, String sc) {
        call(service.getDistricts(areaId, sc), subscriber);
    }

    /** 最新版本 get_latest_edition.php */
    public void getVersion(Subscriber<Version> subscriber, String sc) {
        call(service.getLatestVersion(OS, sc), subscriber);
    }

    public void getHomeInfo(Subscriber<HomeAllInfo> subscriber, String areaId, String sc) {
        call(service.getHome(areaId, sc), subscriber);
    }

    public void getMoments(Subscriber<Moments> subscriber, String areaId, String sc) {
        call(service.getMoments(areaId, sc), subscriber);
    }

    public void getPersonalInfo(Subscriber<PersonalInfo> subscriber, String areaId, String sc) {
        call(service.getPersonalInfo(areaId, sc), subscriber);
    }

    /** 昵称、头像 update_my_info.php */
    public void getResultByParams(Subscriber<Result> subscriber, String name, String face, String sc) {
        call(service.updateUserInfo(name, face, sc), subscriber);
    }

    /** 上传图片(Base64) upload_file_field.php */
    public void getImageItem(Subscriber<ImageItem> subscriber, String base64, String sc) {
        call(service.uploadFile(base64, sc), subscriber);
    }

    public void uploadImage(Subscriber<ImageItem> subscriber, String base64, String sc) {
        // Same request as getImageItem under a second name.
        getImageItem(subscriber, base64, sc);
    }

    // ---------- 商城 ----------

    public void getMarketCategoryAll(Subscriber<MarketCategoryAll> subscriber, String areaId, String sc) {
        // Both category lists take the same arguments and reply type, but read from different
        // endpoints: the mall categories and the on-sale categories.
        call(service.listMallCategories(areaId, sc), subscriber);
    }

    public void getMarketCategoryAllByShop(Subscriber<MarketCategoryAll> subscriber, String areaId, String sc) {
        call(service.listOnsaleCategories(areaId, sc), subscriber);
    }

    /** 特卖商品 list_onsale_prod.php */
    public void getMarketProductList(Subscriber<MarketProduct> subscriber, String areaId, String catId, PageBean page, String sc) {
        // page.getCurrent() is read when this method runs, on the caller's thread. A null page
        // therefore throws here instead of reaching onError, and the same holds for every PageBean
        // method below.
        call(service.listOnsaleProducts(areaId, catId, page.getCurrent(), sc), subscriber);
    }

    /** 搜索商品 search_prod.php */
    public void getMarketProductListPage(Subscriber<MarketProductList> subscriber, String keyword, String areaId, String orderBy, PageBean page, String sc) {
        call(service.searchProducts(keyword, areaId, orderBy, page.getCurrent(), sc), subscriber);
    }

    /** 分类商品 list_mall_prod.php */
    public void getMarketProductListByCategory(Subscriber<MarketProductList> subscriber, String areaId, String catId, String prop, String orderBy, PageBean page, String sc) {
        call(service.listMallProducts(areaId, catId, prop, orderBy, page.getCurrent(), sc), subscriber);
    }

    /** 分类店铺 list_mall_shop.php */
    public void getMarketShopPage(Subscriber<MarketShop> subscriber, String areaId, String catId, String prop, PageBean page, String sc) {
        call(service.listMallShops(areaId, catId, prop, page.getCurrent(), sc), subscriber);
    }

    /** 搜索店铺 search_shop.php */
    public void getMarketShops(Subscriber<MarketShop> subscriber, String areaId, String keyword, PageBean page, String sc) {
        call(service.searchShops(areaId, keyword, page.getCurrent(), sc), subscriber);
    }

    /** 店铺商品 list_shop_prod.php */
    public void getMarketProductPageByCategory(Subscriber<MarketProduct> subscriber, String shopId, String catId, String keyword, String orderBy, PageBean page, String sc) {
        call(service.listShopProducts(shopId, catId, keyword, orderBy, page.getCurrent(), sc), subscriber);
    }

    /** 家博会商品 list_expo_prod.php */
    public void getMarketProductPage(Subscriber<MarketProduct> subscriber, String expoId, String catId, String keyword, String orderBy, PageBean page, String sc) {
        // Expo products use the same reply type and paging as shop products, keyed by expoId
        // instead of shopId.
        call(service.listExpoProducts(expoId, catId, keyword, orderBy, page.getCurrent(), sc), subscriber);
    }

    public void getExpoCategoryList(Subscriber<ExpoCategory> subscriber, String shopId, String sc) {
        call(service.listShopCategories(shopId, sc), subscriber);
    }

    public void getExpoCategory(Subscriber<ExpoCategory> subscriber, String expoId, String sc) {
        call(service.listExpoCategories(expoId, sc), subscriber);
    }

    public void getMarketProductDetail(Subscriber<MarketProductDetail> subscriber, String skuId, String sc) {
        call(service.getProductDetail(skuId, sc), subscriber);
    }

    public void getMarketCommentPage(Subscriber<MarketCommentList> subscriber, String prodId, String type, PageBean page, String sc) {
        call(service.listProductComments(prodId, type, page.getCurrent(), sc), subscriber);
    }

    public void getPreOrder(Subscriber<ProductPreOrder> subscriber, String shopId, String skuId, String sc) {
        call(service.listPreOrders(shopId, skuId, sc), subscriber);
    }

    /** 加入购物车 add_cart.php */
    public void updateResult(Subscriber<Boolean> subscriber, String skuId, String quantity, String sc) {
        // The quantity is sent as text, and the reply only decides between TRUE and onError.
        run(ok(service.addToCart(skuId, quantity, sc)), subscriber);
    }

    public void followSku(Subscriber<Boolean> subscriber, String skuId, String sc) {
        run(ok(service.focusProduct(skuId, sc)), subscriber);
    }

    // cancel_focus_prod.php takes the sku under shop_id
    public void unfollowSku(Subscriber<Boolean> subscriber, String skuId, String sc) {
        run(ok(service.cancelFocusProduct(skuId, sc)), subscriber);
    }

    public void cancelFocusGoods(Subscriber<Boolean> subscriber, String skuId, String sc) {
        // Alias of unfollowSku; both send cancel_focus_prod.php.
        unfollowSku(subscriber, skuId, sc);
    }

    public void followShop(Subscriber<Boolean> subscriber, String shopId, String sc) {
        run(ok(service.focusShop(shopId, sc)), subscriber);
    }

    public void unfollowShop(Subscriber<Boolean> subscriber, String shopId, String sc) {
        run(ok(service.cancelFocusShop(shopId, sc)), subscriber);
    }

    public void cancelFocusShop(Subscriber<Boolean> subscriber, String shopId, String sc) {
        // Alias of unfollowShop.
        unfollowShop(subscriber, shopId, sc);
    }

    /** 收藏 list_focus.php */
    public void getFocusList(Subscriber<FocusList> subscriber, String sc) {
        call(service.listFocus(sc), subscriber);
    }

    /** 浏览记录 list_view_log.php */
    public void getFocusListPage(Subscriber<FocusList> subscriber, String sc) {
        // Shares the FocusList reply type with getFocusList, though it reads a different endpoint.
        call(service.listViewLog(sc), subscriber);
    }

    public void getMarketShopByUser(Subscriber<MarketShop> subscriber, String shopId, String sc) {
        call(service.getShop(shopId, sc), subscriber);
    }

    public void getMarketFrontShop(Subscriber<MarketFrontShop> subscriber, String shopId, String sc) {
        call(service.listShopFront(shopId, sc), subscriber);
    }

    public void getFrontShop(Subscriber<MarketFrontShop> subscriber, String shopId, String sc) {
        // Alias of getMarketFrontShop.
        getMarketFrontShop(subscriber, shopId, sc);
    }

    /** 领取优惠券 get_coupon.php */
    public void receiveCoupon(Subscriber<Boolean> subscriber, String couponId, String sc) {
        run(ok(service.getCoupon(couponId, sc)), subscriber);
    }

    /** 我的优惠券 list_coupon.php */
    public void getCoupon(Subscriber<Coupon> subscriber, String areaId, String sc) {
        call(service.listCoupon(areaId, sc), subscriber);
    }

    /**
     * 优惠券详情: no endpoint of its own, so it is read from the user's coupons (list_coupon.php);
     * a coupon found there is valid and received.
     */
    public void getCouponDetail(Subscriber<CouponDetail> subscriber, final String couponId, String sc) {
        // Reads the coupon list for the app-wide MyApplication.areaId, not an area passed in.
        // check runs first, so a failed list reply ends in onError before any search.
        run(check(service.listCoupon(MyApplication.areaId, sc)).map(new Func1<Coupon, CouponDetail>() {
            @Override
            public CouponDetail call(Coupon list) {
                if (list.coupon != null) {
                    // Returns the first coupon whose id equals couponId. A null couponId matches
                    // nothing, because equals is called on the list entry's id.
                    for (Coupon.CouponBean bean : list.coupon) {
                        if (bean.coupon_id != null && bean.coupon_id.equals(couponId)) {
                            CouponDetail detail = new CouponDetail();
                            CouponDetail.CouponBean coupon = detail.coupon = new CouponDetail.CouponBean();
                            coupon.coupon_id = bean.coupon_id;
                            coupon.name = bean.name;
                            coupon.type = bean.type;
                            coupon.discount = bean.discount;
                            coupon.status = "V";
                            coupon.begin_date = bean.begin_date;
                            coupon.end_date = bean.end_date;
                            // The detail keeps spending as text and every as an int, so both are
                            // converted from the list entry's values.
                            coupon.spending = String.valueOf(bean.spending);
                            coupon.every = NumberUtil.parseInt(bean.every);
                            coupon.scope = bean.scope;
                            coupon.remark = bean.remark;
                            coupon.shop_id = bean.shop_id;
                            coupon.shop_name = bean.shop_name;
                            coupon.received = 1;
                            coupon.used = bean.used;
                            coupon.useAnywhere = bean.useAnywhere;
                            // Status and sc are copied from the list reply, so the detail arrives
                            // like any other successful reply.
                            detail.status = list.status;
                            detail.sc = list.sc;
                            return detail;
                        }
                    }
                }
                // No match, or no coupon list at all, ends in onError with code 0 and the list
                // reply's message.
                throw new ApiException(0, list.message);
            }
        }), subscriber);
    }

    /** 搜索页统计 report_search_page.php */
    public void getResultById(Subscriber<Result> subscriber, String sc) {
        call(service.reportSearchPage(sc), subscriber);
    }

    /** 分享成功统计 report_share_succ.php */
    public void getResultByTime(Subscriber<Result> subscriber, String share, String type, String content, String sc) {
        call(service.reportShareSuccess(share, type, content, sc), subscriber);
    }

    // ---------- 购物车、订单 ----------

    public void getCarShops(Subscriber<MarketCarShop> subscriber, PageBean page, String sc) {
        call(service.listCart(page.getCurrent(), sc), subscriber);
    }

    /** 删除购物车商品 del_cart.php */
    public void checkBill(Subscriber<Boolean> subscriber, String skuIds, String sc) {
        // skuIds names the cart entries in one string and is sent unchanged.
        run(ok(service.deleteCart(skuIds, sc)), subscriber);
    }

    /** 移入收藏 focus_prod.php */
    public void checkFlagV(Subscriber<Boolean> subscriber, String skuIds, String sc) {
        // Same endpoint as followSku, with the ids string sent as its one sku argument.
        run(ok(service.focusProduct(skuIds, sc)), subscriber);
    }

    /** 准备下单 prepare_order.php */
    public void getBillConfirmByStatus(Subscriber<BillConfirm> subscriber, String shopIds, String orderType, String sc) {
        call(service.prepareOrder(shopIds, orderType, sc), subscriber);
    }

    /** 扫码预订单 scan_preorder.php */
    public void getBillConfirm(Subscriber<BillConfirm> subscriber, String areaId, String preorderId, String sc) {
        call(service.confirmScanPreOrder(areaId, preorderId, sc), subscriber);
    }

    /** 提交订单 submit_order.php */
    public void getBillByCode(Subscriber<Bill> subscriber, String shippingId, String preorderId, String orderInfo, String sc) {
        call(service.submitOrder(shippingId, preorderId, orderInfo, sc), subscriber);
    }

    public void submitQuickOrder(Subscriber<Bill> subscriber, String shippingId, String orderInfo, String sc) {
        call(service.confirmQuickOrder(shippingId, orderInfo, sc), subscriber);
    }

    public void getBills(Subscriber<Bill> subscriber, String status, PageBean page, String sc) {
        call(service.listOrders(status, page.getCurrent(), sc), subscriber);
    }

    public void getBillInfo(Subscriber<BillInfo> subscriber, String orderId, String sc) {
        call(service.getOrder(orderId, sc), subscriber);
    }

    // callers use confirmBill to cancel an order: cancel_order.php
    public void confirmBill(Subscriber<Boolean> subscriber, String orderId, String sc) {
        run(ok(service.cancelOrder(orderId, sc)), subscriber);
    }

    // callers use cancelBill to confirm receipt: confirm_order.php
    public void cancelBill(Subscriber<Boolean> subscriber, String orderId, String sc) {
        run(ok(service.confirmOrder(orderId, sc)), subscriber);
    }

    /** 评价商品 comment_order_prod.php */
    public void checkExpoSignUp(Subscriber<Boolean> subscriber, String orderId, String skuId, String score, String remark, String pic, String thumbnail, String sc) {
        run(ok(service.commentOrderProduct(orderId, skuId, score, remark, pic, thumbnail, sc)), subscriber);
    }

    public void getGiftList(Subscriber<GiftList> subscriber, String orderId, String type, String sc) {
        // Reads the gift list that getGiftCode later answers with a giftInfo string; both take the
        // same orderId and type.
        call(service.listGiftList(orderId, type, sc), subscriber);
    }

    /** 保存赠品 save_order_promotion.php */
    public void getGiftCode(Subscriber<GiftCode> subscriber, String orderId, String type, String giftInfo, String sc) {
        call(service.saveOrderPromotion(orderId, type, giftInfo, sc), subscriber);
    }

    public void submitGift(Subscriber<GiftCode> subscriber, String orderId, String type, String giftInfo, String sc) {
        // Alias of getGiftCode.
        getGiftCode(subscriber, orderId, type, giftInfo, sc);
    }

    // ---------- 支付、账户 ----------

    public void getBalance(Subscriber<Balance> subscriber, String shopId, String expoId, String sc) {
        // Both shopId and expoId are sent; nothing here decides which one applies.
        call(service.balance(shopId, expoId, sc), subscriber);
    }

    /** 余额支付 success_account_pay.php */
    public void getAccountPay(Subscriber<AccountPay> subscriber, String type, String shopId, String orderIds, String accMoney, String shippingId, String sc) {
        call(service.successAccountPay(type, shopId, orderIds, accMoney, shippingId, sc), subscriber);
    }

    public void getWechatPay(Subscriber<WechatPay> subscriber, String type, String shopId, String orderIds, String payMoney, String accMoney, String shippingId, String sc) {
        // These two prepare calls add a payMoney argument on top of the account amount. Every
        // amount goes as text and is not checked or summed here.
        call(service.prepareWxpay(type, shopId, orderIds, payMoney, accMoney, shippingId, sc), subscriber);
    }

    public void getAliPay(Subscriber<AliPay> subscriber, String type, String shopId, String orderIds, String payMoney, String accMoney, String shippingId, String sc) {
        call(service.prepareAlipay(type, shopId, orderIds, payMoney, accMoney, shippingId, sc), subscriber);
    }

    /** 提现账号 list_refund_account.php */
    public void getPayItem(Subscriber<PayItem> subscriber, String sc) {
        call(service.listPayItems(sc), subscriber);
    }

    /** 提现验证码 send_withdraw_vcode.php */
    public void sendWithdrawCode(Subscriber<Result> subscriber, String money, String payAccount, String payType, String sc) {
        // Signs money, account and pay type in the same order they are sent. The code sent by this
        // request is then passed to withdraw.
        call(service.sendWithdrawVcode(money, payAccount, payType, sign(money, payAccount, payType), sc), subscriber);
    }

    /** 提现 withdraw.php */
    public void withdraw(Subscriber<Result> subscriber, String accountId, String code, String sc) {
        call(service.withdraw(accountId, code, sc), subscriber);
    }

    public void getAccount(Subscriber<Account> subscriber, String page, String transType, String sc) {
        // Unlike the PageBean methods, the page arrives here as text and is sent unchanged;
        // getMessage and getChat take it the same way.
        call(service.listAccountTransLog(page, transType, sc), subscriber);
    }

    // ---------- 地址、反馈、消息 ----------

    public void getAddress(Subscriber<Address> subscriber, String sc) {
        call(service.listShippingAddresses(sc), subscriber);
    }

    public void getAddressList(Subscriber<Address> subscriber, String sc) {
        // Alias of getAddress.
        getAddress(subscriber, sc);
    }

    public void saveAddress(Subscriber<Address> subscriber, String shippingId, String contact, String phone, String address,
                            String province, String city, String county, int isDefault, String sc) {
        // isDefault is the only numeric argument; all the other fields go as text.
        call(service.saveShipping(shippingId, contact, phone, address, province, city, county, isDefault, sc), subscriber);
    }

    /** 删除地址 del_shipping.php */
    public void getResultByStatus(Subscriber<Result> subscriber, String shippingId, String sc) {
        call(service.deleteShipping(shippingId, sc), subscriber);
    }

    /** 意见反馈 save_feedback.php */
    public void getResultByToken(Subscriber<Result> subscriber, String remark, String pic, String sc) {
        call(service.saveFeedback(remark, pic, sc), subscriber);
    }

    public void getMessage(Subscriber<Message> subscriber, String page, String sc) {
        call(service.listMessages(page, sc), subscriber);
    }

    public void getChat(Subscriber<Chat> subscriber, String page, String sc) {
        call(service.listBoardMessages(page, sc), subscriber);
    }

    /** 客服留言 save_board_message.php */
    public void getCompanyResult(Subscriber<Result> subscriber, String content, String pic, String picThumb, String sc) {
        call(service.saveBoardMessage(content, pic, picThumb, sc), subscriber);
    }

    // ---------- 家博会 ----------

    public void getExpo(Subscriber<Expo> subscriber, String areaId, String type, String sc) {
        call(service.listExpos(areaId, type, sc), subscriber);
    }

    public void getExpoByUser(Subscriber<Expo> subscriber, String sc) {
        call(service.listMyExpos(sc), subscriber);
    }

    public void getExpoDetail(Subscriber<ExpoDetail> subscriber, String expoId, String shopId, String salesId, String sc) {
        call(service.getExpoDetail(expoId, shopId, salesId, sc), subscriber);
    }

    /** 激活门票 bind_ticket.php */
    public void getExpoDetailById(Subscriber<ExpoDetail> subscriber, String ticketNo, String expoId, String shopId, String sc) {
        // Binding a ticket replies with the same ExpoDetail type as getExpoDetail.
        call(service.bindTicket(ticketNo, expoId, shopId, sc), subscriber);
    }

    public void signUpExpo(Subscriber<ExpoSignUp> subscriber, String expoId, String shippingId, String shopId, String salesId, String sc) {
        call(service.signUpExpo(expoId, shippingId, shopId, salesId, sc), subscriber);
    }

    /** 家博会商家 list_expo_shop.php */
    public void getShop(Subscriber<Shop> subscriber, String expoId, String sc) {
        call(service.listExpoShops(expoId, sc), subscriber);
    }

    public void getExpoPrize(Subscriber<ExpoPrize> subscriber, String expoId, String sc) {
        call(service.listExpoPrizes(expoId, sc), subscriber);
    }

    /** 预约 prepare_booking.php */
    public void getBookingPay(Subscriber<BookingPay> subscriber, String expoId, String shopId, String sc) {
        call(service.prepareBooking(expoId, shopId, sc), subscriber);
    }

    public void getBookingBills(Subscriber<BookingBill> subscriber, PageBean page, String sc) {
        // Bookings are paged like the cart and order lists, from page.getCurrent().
        call(service.listBookings(page.getCurrent(), sc), subscriber);
    }
}
