/*
 * Lets the user review one purchased product. It shows the product and collects a grade of G, M or
 * B from three toggle items, a text comment, and up to five photos from the camera or gallery.
 * Each photo is JPEG-encoded and sent as Base64 through ApiClient.getImageItem. The returned
 * ImageItem is added to images and drawn into five fixed slots. Submitting sends the grade, the
 * comment, and the comma-joined photo paths and thumbnails through ApiClient.checkExpoSignUp, then
 * returns the product's sku_id to the caller. The sc value from each upload response replaces the
 * activity's sc and travels with the next request.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.user.ImageItem;
import com.zenvidex.chaojiwan.util.Base64Util;
import com.zenvidex.chaojiwan.util.BitmapUtil;
import com.zenvidex.chaojiwan.util.CameraHelper;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's new-API check is suppressed for the class. The grade toggles call View.setBackground,
 * which needs API 16.
 */
@SuppressLint("NewApi")
public class BillCommentActivity extends BaseActivity {

    private String orderId;
    private MarketProduct.MarketProductBean product;
    private LinearLayout photoLayout;
    private EditText commentEdit;
    /**
     * Null until a grade toggle is tapped. submitComment refuses to send while it is empty.
     */
    private String grade;
    /**
     * Holds the last decoded photo so it can be recycled once its upload result has been added.
     */
    private Bitmap bitmap;
    private View photoSlot1;
    private View photoSlot2;
    private View photoSlot3;
    private View photoSlot4;
    private View photoSlot5;

    /**
     * context must be an Activity, because it is cast to start this screen for a result under
     * request code 1001. The caller receives sku_id when a comment is accepted.
     */
    public static void start(Context context, String orderId, MarketProduct.MarketProductBean product, String extraSc) {
        Intent intent=new Intent();
        intent.setClass(context, BillCommentActivity.class);
        intent.putExtra("goods", product);
        intent.putExtra("order_id", orderId);
        intent.putExtra("extra_sc", extraSc);
        ((Activity) context).startActivityForResult(intent,1001);
    }

    /**
     * Uploaded photos in the order they were added. The list is null until the first upload
     * succeeds, and the photo button caps it at five.
     */
    private List<ImageItem> images;

    private void bindPhotoSlot(View view, final ImageItem item) {
        // A slot is shown only for an item with a path. Its image loads from the thumbnail joined
        // to the host_url string resource with a slash.
        if (CheckUtil.isNotEmpty(item.path)) {
            view.setVisibility(View.VISIBLE);
            SmartImageView photoImage = (SmartImageView) view.findViewById(R.id.photo_item_image);
            ImageView deleteBtn = (ImageView) view.findViewById(R.id.photo_item_delete);
            if (CheckUtil.isNotEmpty(item.thumbnail)) {
                photoImage.setImageUrl(context.getString(R.string.host_url) + "/" + item.thumbnail);
            }
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing and refreshing shifts later photos one slot left. For example,
                    // deleting the second of three photos leaves slots 1 and 2 filled and slot 3
                    // hidden.
                    images.remove(item);
                    refreshPhotos();
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showProduct(MarketProduct.MarketProductBean product) {
        SmartImageView imageView = (SmartImageView)findViewById(R.id.bill_goods_item_image);
        TextView titleText = (TextView)findViewById(R.id.bill_goods_item_title);
        TextView priceText = (TextView)findViewById(R.id.bill_goods_item_price);
        TextView numText = (TextView)findViewById(R.id.bill_goods_item_num);

        imageView.setImageUrl(product.pic);
        titleText.setText(product.name);
        priceText.setText("￥" + product.price);
        numText.setVisibility(View.GONE);
    }

    private void uploadImage(String image) {
        ResultCallback<ImageItem> callback = new ResultCallback<ImageItem>() {
            @Override
            public void onSuccess(ImageItem item) {
                if (item != null) {
                    // The server's sc replaces the activity's, so the next upload or the final
                    // submit carries it.
                    sc = item.sc;
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    images.add(item);
                    refreshPhotos();
                    // The bitmap is recycled only after a non-null result is added. The failure
                    // callback does nothing, leaving images and the slots unchanged.
                    BitmapUtil.recycleBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        CallbackSubscriber<ImageItem> subscriber = new CallbackSubscriber<ImageItem>(callback);
        ApiClient.getInstance().getImageItem(subscriber, image, sc);
        subscriptions.add(subscriber);
    }

    private void submitComment() {
        String comment = commentEdit.getText().toString();
        if (CheckUtil.isEmpty(grade)) {
            CheckUtil.showToast(context, "请选择评价等级");
        } else if (CheckUtil.isEmpty(comment)) {
            CheckUtil.showToast(context, "请输入评论内容");
        } else {
            // Paths and thumbnails are joined in the same order, so the n-th entry of each string
            // belongs to the same photo.
            String pics = "";
            if (images != null && images.size() > 0) {
                for (ImageItem item : images) {
                    pics = pics + item.path + ",";
                }
            }
            String thumbs = "";
            if (images != null && images.size() > 0) {
                for (ImageItem item : images) {
                    thumbs = thumbs + item.thumbnail + ",";
                }
            }
            // Trims the trailing comma: paths a and b become "a,b," and then "a,b". With no
            // photos, both strings stay empty.
            if (pics.length() > 0) {
                if (pics.endsWith(",")) {
                    pics = pics.substring(0, pics.length() - 1);
                }
            }
            if (thumbs.length() > 0) {
                if (thumbs.endsWith(",")) {
                    thumbs = thumbs.substring(0, thumbs.length() - 1);
                }
            }
            ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    CheckUtil.showToast(context, "评价成功");
                    Intent intent = new Intent();
                    // product.sku_id tells the caller which item was reviewed.
                    intent.putExtra("sku_id", product.sku_id);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(Throwable e) {
                }
            };
            ProgressSubscriber<Boolean> subscriber = new ProgressSubscriber<Boolean>(this, callback);
            ApiClient.getInstance().checkExpoSignUp(subscriber, orderId, product.sku_id, grade, comment, pics, thumbs, sc);
            subscriptions.add(subscriber);
        }
    }

    private void refreshPhotos() {
        if (images != null && images.size() > 0) {
            // INVISIBLE rather than GONE keeps each slot's space, so the layout does not shift as
            // photos come and go.
            View[] layouts = new View[]{photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5};
            int size = layouts.length;
            int photoCount = images.size();
            for (int i = 0; i < size; i++) {
                // Slots past the photo count are hidden. If images held more than five items, the
                // extras would not be drawn.
                if (i < photoCount) {
                    bindPhotoSlot(layouts[i], images.get(i));
                } else {
                    layouts[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            photoSlot1.setVisibility(View.INVISIBLE);
            photoSlot2.setVisibility(View.INVISIBLE);
            photoSlot3.setVisibility(View.INVISIBLE);
            photoSlot4.setVisibility(View.INVISIBLE);
            photoSlot5.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1008: photo taken with the camera, 1009: photo picked from the gallery
        if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                // The camera photo is read from the CameraHelper directory and file name, and
                // decoded through BitmapUtil.decodeScaledFile with 1024 for both dimensions. It is
                // then passed, with the same path, to CheckUtil.rotateBitmap.
                bitmap = BitmapUtil.decodeScaledFile(CameraHelper.photoDir
                        + CameraHelper.cameraFileName, 1024, 1024);
                bitmap = CheckUtil.rotateBitmap(bitmap,
                        CameraHelper.photoDir + CameraHelper.cameraFileName);
                String image = Base64Util.encodeBASE64(BitmapUtil.bitmapToJpegBytes(bitmap));
                uploadImage(image);
            }
        } else if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    // The MediaStore DATA column gives the file path behind the picked URI. A null
                    // cursor skips the upload without any message.
                    String[] pojo = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String picPath = cursor.getString(cursor.getColumnIndex(pojo[0]));
                        cursor.close();
                        // Unlike the camera path, no rotation step is applied here.
                        bitmap = BitmapUtil
                                .decodeScaledFile(picPath, 1024, 1024);
                        String image = Base64Util.encodeBASE64(BitmapUtil.bitmapToJpegBytes(bitmap));
                        uploadImage(image);
                    }
                } catch (Exception e) {
                    // Any exception in this branch, such as one from a null data intent, is
                    // printed and the pick is dropped.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // The action-bar button runs submitComment, which validates the grade and comment before
        // sending anything.
        setActionBarTitle("评价晒单", "提交", new ActionClickListener() {
            @Override
            public void onAction() {
                submitComment();
            }
        });

        product = (MarketProduct.MarketProductBean) getIntent().getSerializableExtra("goods");
        orderId = getIntent().getStringExtra("order_id");
        showProduct(product);

        final View goodItem = findViewById(R.id.comment_good_view);
        final View middleItem = findViewById(R.id.comment_middle_view);
        final View badItem = findViewById(R.id.comment_bad_view);
        final ImageView goodIv = (ImageView) findViewById(R.id.comment_goods_image);
        final ImageView middleIv = (ImageView) findViewById(R.id.comment_middle_image);
        final ImageView badIv = (ImageView) findViewById(R.id.comment_bad_image);
        final TextView goodTv = (TextView) findViewById(R.id.comment_good_text);
        final TextView middleTv = (TextView) findViewById(R.id.comment_middle_text);
        final TextView badTv = (TextView) findViewById(R.id.comment_bad_text);

        photoSlot1 = findViewById(R.id.bill_comment_image_1);
        photoSlot2 = findViewById(R.id.bill_comment_image_2);
        photoSlot3 = findViewById(R.id.bill_comment_image_3);
        photoSlot4 = findViewById(R.id.bill_comment_image_4);
        photoSlot5 = findViewById(R.id.bill_comment_image_5);

        photoLayout = (LinearLayout) findViewById(R.id.comment_photo_layout);
        commentEdit = (EditText) findViewById(R.id.comment_edit);

        ImageView photoBtn = (ImageView) findViewById(R.id.comment_photo_btn);

        // Each toggle sets grade and swaps the styles. The chosen item gets a filled background
        // and white text. The other two get back their plain background, their icon background and
        // their own text color.
        goodItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade = "G";
                goodItem.setBackgroundResource(R.drawable.circle_read_sbg);
                goodIv.setBackground(null);
                goodTv.setTextColor(0xffffffff);

                middleItem.setBackground(null);
                middleIv.setBackgroundResource(R.drawable.circle_yellow_bg);
                middleTv.setTextColor(0xffff9900);

                badItem.setBackground(null);
                badIv.setBackgroundResource(R.drawable.circle_gray_bg);
                badTv.setTextColor(0xff8b8b8b);
            }
        });
        middleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade = "M";
                goodItem.setBackground(null);
                goodIv.setBackgroundResource(R.drawable.circle_red_bg);
                goodTv.setTextColor(0xffb12704);

                middleItem.setBackgroundResource(R.drawable.circle_yellow_sbg);
                middleIv.setBackground(null);
                middleTv.setTextColor(0xffffffff);

                badItem.setBackground(null);
                badIv.setBackgroundResource(R.drawable.circle_gray_bg);
                badTv.setTextColor(0xff8b8b8b);
            }
        });
        badItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade = "B";
                goodItem.setBackground(null);
                goodIv.setBackgroundResource(R.drawable.circle_red_bg);
                goodTv.setTextColor(0xffb12704);

                middleItem.setBackground(null);
                middleIv.setBackgroundResource(R.drawable.circle_yellow_bg);
                middleTv.setTextColor(0xffff9900);

                badItem.setBackgroundResource(R.drawable.circle_gray_sbg);
                badIv.setBackground(null);
                badTv.setTextColor(0xffffffff);
            }
        });

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of five matches the five photo slots. Below it, the pick dialog uses
                // request codes 1008 and 1009, which onActivityResult handles.
                if (images != null && images.size() >= 5) {
                    CheckUtil.showToast(context, "只能添加5张图片");
                } else {
                    CameraHelper camera = new CameraHelper(context);
                    camera.showPickDialog(1008, 1009);
                }
            }
        });
    }

}
