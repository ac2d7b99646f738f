/*
 * Feedback form: the user types text and attaches up to five photos from the camera or the
 * gallery, then submits from the action bar. Each picked photo goes through
 * BitmapUtil.decodeScaledFile with 1024 by 1024, is JPEG-encoded and Base64-encoded, and is
 * uploaded immediately. The returned ImageItem is added to images, and the thumbnail strip is
 * rebuilt from that list. On submit, the uploaded paths are joined with commas and sent with the
 * text, and the screen closes when the send succeeds.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.PictureViewActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.ImageItem;
import com.zenvidex.chaojiwan.util.Base64Util;
import com.zenvidex.chaojiwan.util.BitmapUtil;
import com.zenvidex.chaojiwan.util.CameraHelper;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {
    private EditText contentEdit;
    private TextView photoButton;
    private TextView addButton;
    private LinearLayout imagesContainer;
    /**
     * Uploaded images in the order they arrived; null until the first upload succeeds. Its size
     * drives the five-image limit and which add button is visible.
     */
    private List<ImageItem> images;
    /**
     * Bitmap of the latest picked photo; it is passed to BitmapUtil.recycleBitmap after a
     * successful upload.
     */
    private Bitmap photo;

    /**
     * Shared by the photo and add buttons. Once five images are attached, further picks are
     * refused; otherwise a pick dialog opens with request codes 1008 and 1009, which
     * onActivityResult handles.
     */
    private View.OnClickListener pickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.feedback_photo:
                case R.id.feedback_add:
                    if (images != null && images.size() >= 5) {
                        CheckUtil.showToast(context, "只能添加5张图片");
                    } else {
                        new CameraHelper(context).showPickDialog(1008, 1009);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * picPath is the comma-joined path list built by submitFeedback. The activity finishes only in
     * onSuccess, so a failed send keeps the form open.
     */
    private void sendFeedback(String content, String picPath) {
        ResultCallback<Result> callback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                CheckUtil.showToast(context, "提交成功");
                FeedbackActivity.this.finish();
            }

            @Override
            public void onFailure(Throwable error) {

            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getResultByToken(subscriber, content, picPath, Constants.EMPTY);
        subscriptions.add(subscriber);
    }

    /**
     * picData is the Base64 JPEG built in onActivityResult. On success, the item is appended, sc
     * is replaced with the item's sc, and the strip is rebuilt.
     */
    private void uploadImage(String picData) {
        ResultCallback<ImageItem> callback = new ResultCallback<ImageItem>() {
            @Override
            public void onSuccess(ImageItem imageItem) {
                if (imageItem != null) {
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    sc = imageItem.sc;
                    images.add(imageItem);
                    refreshImages();
                    BitmapUtil.recycleBitmap(photo);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CheckUtil.showToast(context, "请填写内容");
            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getImageItem(subscriber, picData, Constants.EMPTY);
        subscriptions.add(subscriber);
    }

    private void submitFeedback() {
        String content = contentEdit.getText().toString();
        // Example: images with paths a.jpg and b.jpg give "a.jpg,b.jpg," here and "a.jpg,b.jpg"
        // after the trim below. No images give an empty string.
        String imagePath = "";
        if (images != null && images.size() > 0) {
            for (ImageItem item : images) {
                imagePath += item.path + ",";
            }
        }

        if (imagePath.length() > 0 && imagePath.endsWith(",")) {
            imagePath = imagePath.substring(0, imagePath.length() - 1);
        }

        // Nothing is sent, and no message is shown, when CheckUtil.isNotEmpty rejects the text;
        // images alone are not enough.
        if (CheckUtil.isNotEmpty(content)) {
            sendFeedback(content, imagePath);
        }
    }

    /**
     * Rebuilds the whole strip from images on each call, so adding or deleting only changes the
     * list and calls this method again.
     */
    private void refreshImages() {
        imagesContainer.removeAllViews();
        FrameLayout.LayoutParams params = null;
        View convertView = null;
        // 单个图片宽度
        int itemWidth = 0;
        // With no images, only the first-photo button shows; once there are some, the add button
        // replaces it.
        if (images == null || images.size() <= 0) {
            addButton.setVisibility(View.GONE);
            photoButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            photoButton.setVisibility(View.GONE);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Five square slots share the width left after 192 pixels. On a 1080-pixel screen,
            // (1080 - 192) / 5 = 177 pixels each, rounded down by integer division.
            itemWidth = (screenWidth - 64 * 3) / 5;
            for (final ImageItem item : images) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_feedback_photo_item, null);
                SmartImageView imageView = (SmartImageView) convertView.findViewById(R.id.photo_item_image);
                final ImageView deleteView = (ImageView) convertView.findViewById(R.id.photo_item_delete);
                params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
                // Margins are set in raw pixels, not dp.
                params.rightMargin = 32;
                params.topMargin = 24;
                params.leftMargin = 24;

                if (CheckUtil.isNotEmpty(item.thumbnail)) {
                    imageView.setImageUrl(context.getString(R.string.host_url) + "/" + item.thumbnail);
                }

                imagesContainer.addView(convertView, params);

                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes this exact item, captured by the closure, from the local list
                        // and rebuilds; no request is sent here.
                        images.remove(item);
                        refreshImages();
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, PictureViewActivity.class);
                        // The viewer gets the full image path, while the strip shows only the
                        // thumbnail.
                        intent.putExtra("imageUrl",context.getString(R.string.host_url)+ "/" +item.path);
                        context.startActivity(intent);

                    }
                });
            }

            // At five images both buttons hide, matching the limit enforced in pickClickListener.
            if (images.size() >= 5) {
                addButton.setVisibility(View.GONE);
                photoButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1008) {
            // 判断是否拍摄成功
            if (resultCode == RESULT_OK) {
                // The camera result is read from CameraHelper's file path rather than from data,
                // then rotated by CheckUtil.rotateBitmap using that same file.
                photo = BitmapUtil.decodeScaledFile(CameraHelper.photoDir + CameraHelper.cameraFileName, 1024, 1024);
                photo = CheckUtil.rotateBitmap(photo, CameraHelper.photoDir + CameraHelper.cameraFileName);
                String baseEncoded = Base64Util.encodeBASE64(BitmapUtil.bitmapToJpegBytes(photo));
                uploadImage(baseEncoded);
            }
        } else if (requestCode == 1009) {
            //判断是否选择成功
            if (resultCode == RESULT_OK) {
                try {
                    // The gallery result is resolved to a file path through the MediaStore DATA
                    // column. Any exception, such as from null data, is printed and the pick is
                    // dropped.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    // A null cursor skips the upload without any message.
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String path = cursor.getString(cursor.getColumnIndex(proj[0]));
                        cursor.close();

                        photo = BitmapUtil.decodeScaledFile(path, 1024, 1024);
                        String baseEncoded = Base64Util.encodeBASE64(BitmapUtil.bitmapToJpegBytes(photo));
                        uploadImage(baseEncoded);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setActionBarTitle("意见与反馈", "提交", new ActionClickListener() {
            @Override
            public void onAction() {
                submitFeedback();
            }
        });

        contentEdit = (EditText) findViewById(R.id.feedback_edit);
        photoButton = (TextView) findViewById(R.id.feedback_photo);
        addButton = (TextView) findViewById(R.id.feedback_add);
        imagesContainer = (LinearLayout) findViewById(R.id.feedback_images);
        photoButton.setOnClickListener(pickClickListener);
        addButton.setOnClickListener(pickClickListener);
        // The add button starts hidden because no images are attached yet; refreshImages toggles
        // it after that.
        addButton.setVisibility(View.GONE);
    }
}
