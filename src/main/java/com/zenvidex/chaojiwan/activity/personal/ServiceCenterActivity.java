/*
 * Customer-service chat screen. setListeners loads page 1 of the chat, and pulling down loads
 * older pages, which are put in front of the list. Typed text is sent directly. A camera or
 * gallery image is scaled, encoded as base64 and uploaded, and its returned path and thumbnail are
 * then sent as a message. After a successful send the screen goes back to page 1 and reloads.
 * Every response replaces sc. The header action shows the hotline in a dialog; on Marshmallow and
 * later, calling first checks the CALL_PHONE permission, using request code 2.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter.ChatMessageAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.Chat;
import com.zenvidex.chaojiwan.model.user.ImageItem;
import com.zenvidex.chaojiwan.util.Base64Util;
import com.zenvidex.chaojiwan.util.BitmapUtil;
import com.zenvidex.chaojiwan.util.CameraHelper;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 服务中心
 */
public class ServiceCenterActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private ListView chatList;
    private EditText inputEdit;
    private ImageView emojiButton;
    private TextView topView;

    /**
     * Kept oldest-first: a page-1 load replaces the contents, and older pages are put in front.
     */
    private List<Chat.Msg> messages = new ArrayList<>();
    private ChatMessageAdapter chatAdapter;
    /**
     * page is the oldest page loaded so far; totalPages comes from the latest response and is 0
     * before the first one, so an early pull only stops the spinner.
     */
    private int page = 1, totalPages;
    /**
     * The last decoded image; it is recycled once its upload succeeds.
     */
    private Bitmap bitmap;
    private CallbackSubscriber<Chat> chatRequest;
    /**
     * Overwritten by every load, so these always refer to the most recent chat request.
     */
    private ResultCallback<Chat> chatCallback;
    /**
     * hotline comes from the chat response and is null until the first load succeeds; imagePath is
     * deleted and cleared after a successful send.
     */
    private String imagePath, hotline;

    public static Intent newIntent(Context context, String sc) {
        return new IntentBuilder.Builder().setClass(context, ServiceCenterActivity.class)
                .putStringExtra("extra_sc", sc).build();
    }

    /**
     * Text messages pass empty picture paths; image messages pass empty text with the uploaded
     * path and thumbnail.
     */
    private void sendMessage(final String text, String picPath, String thumbPath) {
        ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (result != null) {
                    sc = result.sc;
                    // Only status 200 clears the input and reloads; any other status keeps the
                    // typed text so it can be sent again.
                    if (result.status == 200) {
                        inputEdit.setText("");
                        // Going back to page 1 makes loadChats replace the list with the newest
                        // page, dropping older pages loaded earlier.
                        page = 1;
                        loadChats();
                        CameraHelper.deleteFile(imagePath);
                        imagePath = null;
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        CallbackSubscriber<Result> callbackSubscriber = new CallbackSubscriber<>(resultCallback);
        ApiClient.getInstance().getCompanyResult(callbackSubscriber, text, picPath, thumbPath, sc);
        subscriptions.add(callbackSubscriber);
    }

    private void uploadImage(String base64Pic) {
        ResultCallback<ImageItem> resultCallback = new ResultCallback<ImageItem>() {
            @Override
            public void onSuccess(ImageItem imageItem) {
                if (imageItem != null) {
                    sc = imageItem.sc;
                    // The local file is deleted once the server has the image, before the message
                    // referencing it is sent.
                    CameraHelper.deleteFile(imagePath);
                    sendMessage("", imageItem.path, imageItem.thumbnail);
                    // Recycled only on success; after a failed upload the bitmap stays as it is.
                    BitmapUtil.recycleBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        CallbackSubscriber<ImageItem> callbackSubscriber = new CallbackSubscriber<>(resultCallback);
        ApiClient.getInstance().getImageItem(callbackSubscriber, base64Pic, sc);
        subscriptions.add(callbackSubscriber);
    }

    private void bindViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        chatList = (ListView) findViewById(R.id.chat_list);
        inputEdit = (EditText) findViewById(R.id.chat_input_edit);
        emojiButton = (ImageView) findViewById(R.id.chat_open_emoji);
        topView = (TextView) findViewById(R.id.top);
    }

    private void setListeners() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: with totalPages 3, a pull at page 1 loads page 2, and a pull at page 3
                // only stops the spinner.
                if (page < totalPages) {
                    page++;
                    loadMoreChats();

                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // The request starts before the adapter exists; its callback uses chatAdapter, so the
        // adapter must be set before the response is delivered.
        loadChats();
        chatAdapter = new ChatMessageAdapter(this);
        chatList.setAdapter(chatAdapter);

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to IME_NULL (the Enter key); returning false lets the default
                // handling continue.
                if (actionId == EditorInfo.IME_NULL) {
                    // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
                    if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        sendMessage(inputEdit.getText().toString(), "", "");
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入内容",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
    }

    private void openImagePicker() {
        CameraHelper dialog = new CameraHelper(context);
        // 1008 is handled in onActivityResult as a camera shot saved to a fixed file, and 1009 as
        // a gallery pick returned as a content Uri.
        dialog.showPickDialog(1008, 1009);
    }

    private void loadChats() {
        chatCallback = new ResultCallback<Chat>() {
            @Override
            public void onSuccess(Chat result) {
                if (result != null) {
                    sc = result.sc;
                    totalPages = result.total_page;
                    // A page-1 load replaces the whole list rather than merging with it.
                    messages.clear();
                    //对数据根据时间进行排序，使正确排列
                    Collections.sort(result.msg, new Comparator() {
                        public int compareByTime(Chat.Msg msg1, Chat.Msg msg2) {
                            return Long.valueOf(msg1.add_time).compareTo(Long.valueOf(msg2.add_time));
                        }

                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByTime((Chat.Msg) o1, (Chat.Msg) o2);
                        }
                    });
                    messages.addAll(result.msg);
                    hotline = result.hotline;
                    topView.setText(result.top_message);
                    chatAdapter.setMsgs(messages);
                    // Scrolls to the last row, which is the newest message.
                    chatList.setSelection(chatAdapter.getCount() - 1);
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        chatRequest = new CallbackSubscriber<>(chatCallback);
        ApiClient.getInstance().getChat(chatRequest, page + "", sc);
        subscriptions.add(chatRequest);
    }

    private void loadMoreChats() {
        chatCallback = new ResultCallback<Chat>() {
            @Override
            public void onSuccess(Chat result) {
                if (result != null) {
                    sc = result.sc;
                    refreshLayout.setRefreshing(false);
                    //对数据根据时间进行排序，使正确排列
                    Collections.sort(result.msg, new Comparator() {
                        public int compareByTime(Chat.Msg msg1, Chat.Msg msg2) {
                            return Long.valueOf(msg1.add_time).compareTo(Long.valueOf(msg2.add_time));
                        }

                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByTime((Chat.Msg) o1, (Chat.Msg) o2);
                        }
                    });
                    // Older messages go in front; e.g. 20 shown plus 20 fetched puts the fetched
                    // ones at indexes 0 to 19.
                    messages.addAll(0, result.msg);
                    chatAdapter.setMsgs(messages);
                    // Selecting the last inserted row (index 19 in that example) keeps the view at
                    // the join, just above the message that was at the top.
                    chatList.setSelection(result.msg.size() - 1);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                refreshLayout.setRefreshing(false);
                // Rolling page back lets the next pull retry the same page.
                page--;
            }
        };
        chatRequest = new CallbackSubscriber<>(chatCallback);
        ApiClient.getInstance().getChat(chatRequest, page + "", sc);
        subscriptions.add(chatRequest);
    }

    /**
     * 拨打服务热线
     */
    private void callHotline() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Code 2 is matched in onRequestPermissionsResult, which places the call once
            // permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2);
        } else {
            CheckUtil.callPhone(this, hotline);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                // The camera file is decoded scaled to 1024×1024 bounds, rotated according to the
                // file, then turned into JPEG bytes and base64 before upload.
                bitmap = BitmapUtil.decodeScaledFile(CameraHelper.photoDir
                        + CameraHelper.cameraFileName, 1024, 1024);
                bitmap = CheckUtil.rotateBitmap(bitmap, CameraHelper.photoDir
                        + CameraHelper.cameraFileName);
                String base64Pic = Base64Util.encodeBASE64(
                        BitmapUtil.bitmapToJpegBytes(bitmap));
                uploadImage(base64Pic);
            }
        } else if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    //好像是android多媒体数据库的封装接口
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    // A null cursor means no upload happens for this pick.
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        String path = cursor.getString(column_index);
                        cursor.close();
                        bitmap = BitmapUtil.decodeScaledFile(path, 1024, 1024);
                        bitmap = CheckUtil.rotateBitmap(bitmap, path);
                        String base64Pic = Base64Util.encodeBASE64(
                                BitmapUtil.bitmapToJpegBytes(bitmap));
                        uploadImage(base64Pic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1010) {
            // Code 1010 needs a non-empty imagePath; its file is decoded at full size, without the
            // scaling used for the other codes.
            if (resultCode == RESULT_OK && CheckUtil.isNotEmpty(imagePath)) {
                bitmap = BitmapFactory.decodeFile(imagePath);
                bitmap = CheckUtil.rotateBitmap(bitmap, imagePath);
                String base64Pic =
                        Base64Util.encodeBASE64(BitmapUtil.bitmapToJpegBytes(bitmap));
                uploadImage(base64Pic);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        setActionBarTitle("服务中心", "400 服务热线", new ActionClickListener() {
            @Override
            public void onAction() {
                new AlertDialog.Builder(ServiceCenterActivity.this).setMessage(hotline)
                        .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Before Marshmallow, permissions are granted at install time, so
                                // the call is placed directly.
                                if (CheckUtil.isAtLeastMarshmallow()) {
                                    callHotline();
                                } else {
                                    CheckUtil.callPhone(ServiceCenterActivity.this, hotline);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });

        bindViews();
        setListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was interrupted, so nothing is done.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CheckUtil.callPhone(this, hotline);
                } else {
                    // On denial the user is told to enable the permission, and the app's settings
                    // page is opened.
                    ToastUtil.showAppToast("请在APP设置页面打开相应权限");
                    CommonUtil.openAppSettings(this, this.getPackageName());
                }
                break;

            default:
                // Other request codes fall through to the base handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
