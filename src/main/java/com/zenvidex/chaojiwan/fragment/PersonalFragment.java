/*
 * Shows the signed-in user's personal page. It first fills the avatar and name from a cached user
 * record, then on every resume requests personal info through ApiClient. That response fills the
 * balance, coupon, unread-message and per-status order badges, and it also supplies the session
 * key that every menu click passes to the screen it launches. Tapping the avatar starts a
 * camera-or-gallery pick whose results return through onActivityResult, are cropped to a file, and
 * are uploaded as a Base64 JPEG, after which a second request records the returned image path.
 * Each request is a CallbackSubscriber added to the inherited subscriptions collection.
 */
package com.zenvidex.chaojiwan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.personal.MyBillListActivity;
import com.zenvidex.chaojiwan.activity.personal.MyBookingListActivity;
import com.zenvidex.chaojiwan.activity.personal.MyCouponListActivity;
import com.zenvidex.chaojiwan.activity.personal.MyExpoListActivity;
import com.zenvidex.chaojiwan.activity.personal.MyFollowListActivity;
import com.zenvidex.chaojiwan.activity.personal.MyHistoryListActivity;
import com.zenvidex.chaojiwan.activity.personal.NotifyListActivity;
import com.zenvidex.chaojiwan.activity.personal.OverageActivity;
import com.zenvidex.chaojiwan.activity.personal.ServiceCenterActivity;
import com.zenvidex.chaojiwan.activity.personal.SettingsActivity;
import com.zenvidex.chaojiwan.activity.personal.address.MyAddressListActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.BezelImageView;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.ImageItem;
import com.zenvidex.chaojiwan.model.user.PersonalInfo;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.util.Base64Util;
import com.zenvidex.chaojiwan.util.BitmapUtil;
import com.zenvidex.chaojiwan.util.CameraHelper;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

/**
 * The lazy-loading base class supplies loadData, initView, getLayoutId, initData, the visible flag
 * and the subscriptions collection that this class overrides or uses.
 */
public class PersonalFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Set when the views are built and cleared by loadData once the fragment is also visible.
     */
    private boolean initialized;
    /**
     * Session token copied from the sc field of the latest personal info. It is null until the
     * first successful load and is passed unchanged to every request and every launched screen.
     */
    private String sessionKey;
    private TextView messageInfoView;
    private TextView balanceView;
    private BezelImageView headerView;
    private TextView unpayInfoView;
    private TextView rebackInfoView;
    private TextView receiveInfoView;
    private TextView commentInfoView;
    private TextView usernameView;
    /**
     * Crop output file, set just before a crop starts and read again when the crop result returns
     * with request code 1010.
     */
    private String photoPath;
    /**
     * Bitmap decoded from the crop file for upload; it is recycled only after a successful upload.
     */
    private Bitmap photoBitmap;
    /**
     * Latest loaded info, which the balance screen needs; the balance click does nothing while
     * this is null.
     */
    private PersonalInfo personalInfo;
    private TextView couponValueView;

    /**
     * Applies a personal-info response, and a null response changes nothing. Besides updating the
     * views, it writes the new balance and face into the stored user record, so initView shows the
     * current avatar the next time the fragment is built.
     */
    private void updateViews(PersonalInfo personalInfo) {
        if (personalInfo != null) {
            sessionKey = personalInfo.sc;
            this.personalInfo = personalInfo;
            User user = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));
            if (user != null) {
                user.balance = this.personalInfo.balance;
                user.face = this.personalInfo.face;
                PreferenceUtil.putString(Constants.USER_INFO, User.userToString(user));
            }
            // The shown balance is the balance plus the cash-card amount, with an empty string
            // counting as zero: balance "12.5" and cashcard "" give "￥12.50". A non-numeric value
            // makes Double.parseDouble throw NumberFormatException.
            double balanceDouble = 0;
            double cashcardDouble = 0;
            if (!TextUtils.isEmpty(personalInfo.balance)) {
                balanceDouble = Double.parseDouble(personalInfo.balance);
            }
            if (!TextUtils.isEmpty(personalInfo.cashcard)) {
                cashcardDouble = Double.parseDouble(personalInfo.cashcard);
            }
            balanceView.setText("￥" + String.format("%.2f", (balanceDouble + cashcardDouble)));
            headerView.setImageUrl(this.personalInfo.face);
            // Each badge appears only for a count above zero and is hidden when the count is
            // empty, while a non-numeric count makes Integer.parseInt throw. The same rule repeats
            // for unread messages and for the four order counts.
            if (CheckUtil.isNotEmpty(personalInfo.coupon) && Integer.parseInt(personalInfo.coupon) > 0) {
                couponValueView.setVisibility(View.VISIBLE);
                couponValueView.setText("￥" + personalInfo.coupon);
            } else {
                couponValueView.setVisibility(View.GONE);
            }
            if (CheckUtil.isNotEmpty(personalInfo.unread_num) && Integer.parseInt(personalInfo.unread_num) > 0) {
                messageInfoView.setVisibility(View.VISIBLE);
            } else {
                messageInfoView.setVisibility(View.GONE);
            }
            // Order counts map S to unpaid, P to receive, R to reback and F to comment;
            // getOrder_num() must return non-null here, or each getter call throws.
            if (CheckUtil.isNotEmpty(personalInfo.getOrder_num().getS()) && Integer.parseInt(personalInfo.getOrder_num().getS()) > 0) {
                unpayInfoView.setVisibility(View.VISIBLE);
                unpayInfoView.setText(personalInfo.getOrder_num().getS());
            } else {
                unpayInfoView.setVisibility(View.GONE);
            }
            if (CheckUtil.isNotEmpty(personalInfo.getOrder_num().getP()) && Integer.parseInt(personalInfo.getOrder_num().getP()) > 0) {
                receiveInfoView.setVisibility(View.VISIBLE);
                receiveInfoView.setText(personalInfo.getOrder_num().getP());
            } else {
                receiveInfoView.setVisibility(View.GONE);
            }
            if (CheckUtil.isNotEmpty(personalInfo.getOrder_num().getR()) && Integer.parseInt(personalInfo.getOrder_num().getR()) > 0) {
                rebackInfoView.setVisibility(View.VISIBLE);
                rebackInfoView.setText(personalInfo.getOrder_num().getR());
            } else {
                rebackInfoView.setVisibility(View.GONE);
            }
            if (CheckUtil.isNotEmpty(personalInfo.getOrder_num().getF()) && Integer.parseInt(personalInfo.getOrder_num().getF()) > 0) {
                commentInfoView.setVisibility(View.VISIBLE);
                commentInfoView.setText(personalInfo.getOrder_num().getF());
            } else {
                commentInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the Base64 image with the session key and gets back the stored image's relative path.
     * On success it points the header at host_url plus "/" plus that path, deletes the local crop
     * file, records the path through updateAvatar, and then recycles the upload bitmap. A null
     * item or a failure leaves the file and bitmap as they are.
     */
    private void uploadAvatar(String imgBase64) {
        ResultCallback<ImageItem> callback = new ResultCallback<ImageItem>() {
            @Override
            public void onSuccess(ImageItem imageItem) {
                if (imageItem != null) {
                    if (CheckUtil.isNotEmpty(imageItem.path)) {
                        headerView.setImageUrl(getString(R.string.host_url) + "/" + imageItem.path);
                    }
                    CameraHelper.deleteFile(photoPath);
                    // Runs even when the returned path is empty, passing null for the Base64
                    // argument and the returned path as the image path.
                    updateAvatar(null, imageItem.path);
                    BitmapUtil.recycleBitmap(photoBitmap);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getImageItem(subscriber, imgBase64, sessionKey);
        // Kept in the inherited subscriptions collection alongside the other requests.
        subscriptions.add(subscriber);
    }

    /**
     * Second request, which records the avatar. Success only shows a toast saying the avatar was
     * updated, and a failure is ignored.
     */
    private void updateAvatar(String imgBase64, String imgPath) {
        ResultCallback<Result> callback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                CheckUtil.showToast(getActivity(), "更新头像成功");
            }

            @Override
            public void onFailure(Throwable t) {
            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getResultByParams(subscriber, imgBase64, imgPath, sessionKey);
        subscriptions.add(subscriber);
    }

    /**
     * Takes no arguments; all state comes from preferences and the network.
     */
    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    /**
     * Clears initialized once the fragment is both built and visible. It starts no request itself,
     * because the loading happens in onResume.
     */
    @Override
    protected void loadData() {
        if (initialized && visible) {
            initialized = false;
        }
    }

    @Override
    protected void initView(View rootView) {
        // Marks the views as built so that loadData can see it.
        initialized = true;
        headerView = (BezelImageView) rootView.findViewById(R.id.personal_header_view);
        usernameView = (TextView) rootView.findViewById(R.id.personal_username);
        rootView.findViewById(R.id.personal_my_focus).setOnClickListener(this);
        rootView.findViewById(R.id.personal_my_review).setOnClickListener(this);
        rootView.findViewById(R.id.personal_my_message).setOnClickListener(this);
        rootView.findViewById(R.id.personal_my_setting).setOnClickListener(this);
        rootView.findViewById(R.id.personal_bill_view).setOnClickListener(this);
        rootView.findViewById(R.id.personal_bill_unpay).setOnClickListener(this);
        rootView.findViewById(R.id.personal_bill_receive).setOnClickListener(this);
        rootView.findViewById(R.id.personal_bill_reback).setOnClickListener(this);
        rootView.findViewById(R.id.personal_bill_comment).setOnClickListener(this);
        rootView.findViewById(R.id.personal_yue).setOnClickListener(this);
        rootView.findViewById(R.id.personal_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.personal_expo).setOnClickListener(this);
        rootView.findViewById(R.id.personal_booking).setOnClickListener(this);
        rootView.findViewById(R.id.personal_aboutus).setOnClickListener(this);
        rootView.findViewById(R.id.personal_service).setOnClickListener(this);
        rootView.findViewById(R.id.personal_address).setOnClickListener(this);
        rootView.findViewById(R.id.personal_union).setOnClickListener(this);
        messageInfoView = (TextView) rootView.findViewById(R.id.personal_my_message_info);
        unpayInfoView = (TextView) rootView.findViewById(R.id.personal_bill_unpay_info);
        rebackInfoView = (TextView) rootView.findViewById(R.id.personal_bill_reback_info);
        receiveInfoView = (TextView) rootView.findViewById(R.id.personal_bill_receive_info);
        commentInfoView = (TextView) rootView.findViewById(R.id.personal_bill_comment_info);
        balanceView = (TextView) rootView.findViewById(R.id.personal_yue_value);
        couponValueView = (TextView) rootView.findViewById(R.id.personal_coupon_value);

        // Shows the cached avatar and name before any network response arrives; a null user leaves
        // the layout defaults. The name is set only here, because updateViews never changes it.
        User user = User.stringToUser(PreferenceUtil.getString(Constants.USER_INFO, ""));
        if (user != null) {
            headerView.setImageUrl(user.face);
            usernameView.setText(user.name);
        }

        LinearLayout item0Layout = (LinearLayout) rootView.findViewById(R.id.item0);
        LinearLayout item1Layout = (LinearLayout) rootView.findViewById(R.id.item1);
        LinearLayout item2Layout = (LinearLayout) rootView.findViewById(R.id.item2);

        // Each of the three rows is made a quarter of the screen width tall, so a 1080 px wide
        // screen gives 270 px rows. One LayoutParams object is shared by all three rows.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.height = screenWidth / 4;
        item0Layout.setLayoutParams(linearParams);
        item1Layout.setLayoutParams(linearParams);
        item2Layout.setLayoutParams(linearParams);

        // The avatar tap opens the pick dialog, and its results come back through onActivityResult
        // with the codes noted below.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1008: 相机, 1009: 相册
                new CameraHelper(getActivity()).showPickDialog(1008, 1009);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The inflated layout holds every view looked up in initView.
        return R.layout.fragment_my;
    }

    @Override
    protected void initData() {

    }

    /**
     * Requests personal info for MyApplication.areaId with an empty third argument and hands the
     * result to updateViews; a failure leaves the views as they were. It is public, so callers
     * other than onResume can trigger a refresh.
     */
    public void loadPersonalInfo() {
        ResultCallback<PersonalInfo> callback = new ResultCallback<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo personalInfo) {
                updateViews(personalInfo);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getPersonalInfo(subscriber, MyApplication.areaId, "");
        subscriptions.add(subscriber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to a fixed file in CameraHelper.photoDir. A new crop target path is
        // taken and cropping starts with request code 1010, so the upload happens only after the
        // crop returns.
        if (1008 == requestCode) { //相機
            if (resultCode == Activity.RESULT_OK) {
                photoPath = new CameraHelper(getActivity()).getFaceImagePath();
                new CameraHelper(getActivity()).cropImage(CameraHelper.photoDir + CameraHelper.cameraFileName,
                        photoPath, 1010);
            }
        } else if (1009 == requestCode) { //相冊
            if (resultCode == Activity.RESULT_OK) {
                try {
                    //1. 根據Uri得到圖片文件路径
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the picked URI to a file path by reading the MediaStore DATA column
                    // of the first row. A null data intent throws here and is caught below, so
                    // nothing is cropped.
                    Cursor cursor = getActivity().getContentResolver().query(data.getData(), proj, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(proj[0]);
                        String imagePath = cursor.getString(columnIndex);
                        cursor.close();
                        //2. 裁剪
                        photoPath = new CameraHelper(getActivity()).getFaceImagePath();
                        new CameraHelper(getActivity()).cropImage(imagePath, photoPath, 1010);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (1010 == requestCode) { //裁剪
            if (resultCode == Activity.RESULT_OK) {
                // photoPath was set when the crop started; the decoded bitmap is kept in a field
                // so the upload callback can recycle it afterwards.
                if (CheckUtil.isNotEmpty(photoPath)) {
                    photoBitmap = BitmapFactory.decodeFile(photoPath);
                    //3. 上傳头像
                    uploadAvatar(Base64Util.encodeBASE64(BitmapUtil.bitmapToJpegBytes(photoBitmap)));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every entry passes the current sessionKey, which is null before the first info load. All
        // bill entries open one list screen with a status letter: A for all, S unpaid, P receive,
        // F comment and C reback.
        switch (v.getId()) {
            case R.id.personal_my_focus:
                startActivity(MyFollowListActivity.createIntent(getActivity(), sessionKey));
                break;
            case R.id.personal_my_review:
                startActivity(MyHistoryListActivity.newIntent(getActivity(), sessionKey));
                break;
            case R.id.personal_my_message:
                startActivity(NotifyListActivity.newIntent(getActivity(), sessionKey));
                break;
            case R.id.personal_my_setting:
                startActivity(SettingsActivity.createIntent(getActivity(), sessionKey));
                break;
            case R.id.personal_bill_view:
                startActivity(MyBillListActivity.createIntent(getActivity(), "A", sessionKey));
                break;
            case R.id.personal_bill_unpay:
                startActivity(MyBillListActivity.createIntent(getActivity(), "S", sessionKey));
                break;
            case R.id.personal_bill_receive:
                startActivity(MyBillListActivity.createIntent(getActivity(), "P", sessionKey));
                break;
            case R.id.personal_bill_comment:
                startActivity(MyBillListActivity.createIntent(getActivity(), "F", sessionKey));
                break;
            case R.id.personal_bill_reback:
                startActivity(MyBillListActivity.createIntent(getActivity(), "C", sessionKey));
                break;
            case R.id.personal_service:
                startActivity(ServiceCenterActivity.newIntent(getActivity(), sessionKey));
                break;
            case R.id.personal_yue:
                // The balance screen needs the loaded info, so the tap is ignored until a response
                // has arrived.
                if (personalInfo != null) {
                    startActivity(OverageActivity.newIntent(getActivity(), personalInfo, sessionKey));
                }
                break;
            case R.id.personal_coupon:
                startActivity(MyCouponListActivity.createIntent(getActivity(), sessionKey));
                break;
            case R.id.personal_address:
                startActivity(MyAddressListActivity.createIntent(getActivity(), sessionKey));
                break;
            case R.id.personal_expo:
                startActivity(MyExpoListActivity.createIntent(getActivity(), sessionKey));
                break;
            case R.id.personal_booking:
                startActivity(MyBookingListActivity.createIntent(getActivity(), sessionKey));
                break;
            case R.id.personal_union:
                // Both info pages open a web address built from host_url: the union page appends a
                // fixed path, and the about page appends a string resource.
                startActivity(InfoActivity.buildIntentWithTitle(getActivity(), "示例联盟", getString(R.string.host_url) + "/ally/my.php", sessionKey));
                break;
            case R.id.personal_aboutus:
                startActivity(InfoActivity.buildIntentWithTitle(getActivity(), "关于示例商城", getString(R.string.host_url) + getString(R.string.url_aboutus), sessionKey));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the counts and balance refresh after returning from any
        // launched screen.
        loadPersonalInfo();
    }
}
