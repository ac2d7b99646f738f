/*
 * Runs the settings screen. It shows the stored user's avatar and name, and it can replace the
 * avatar through a pick, crop, upload and profile-update chain. It can also compare the server's
 * version number with the installed version code, open the help page, clear Glide's caches and the
 * app cache, or log out. The avatar chain spans onClick, onActivityResult (three request codes in
 * turn), uploadHeader and updateHeader, which share the photoPath and avatarBitmap fields. Each
 * network request wraps a ResultCallback in a CallbackSubscriber and is added to the inherited
 * subscriptions collection.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.activity.LoginActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.BezelImageView;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.FinishEvent;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.ImageItem;
import com.zenvidex.chaojiwan.model.user.User;
import com.zenvidex.chaojiwan.model.user.Version;
import com.zenvidex.chaojiwan.service.UpdateService;
import com.zenvidex.chaojiwan.util.Base64Util;
import com.zenvidex.chaojiwan.util.BitmapUtil;
import com.zenvidex.chaojiwan.util.CameraHelper;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.PreferenceUtil;

/**
  * Describe:设置
  */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap avatarBitmap;
    private BezelImageView headerView;
    private String photoPath;

    /**
     * Builds the launching intent, carrying sc under the "extra_sc" key.
     */
    public static Intent createIntent(Context context, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, SettingsActivity.class)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    /**
     * Sends the face path with a null username (the only call is from uploadHeader). A success
     * toast is shown on the callback; nothing else changes locally.
     */
    private void updateHeader(String username, String face) {
        ResultCallback<Result> callback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result model) {
                CheckUtil.showToast(context, "更新头像成功");
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber(callback);
        ApiClient.getInstance().getResultByParams(subscriber, username, face, Constants.EMPTY);
        // Recorded in subscriptions together with this screen's other requests.
        subscriptions.add(subscriber);
    }

    /**
     * Posts the base64 JPEG of the cropped avatar. On a non-null reply it takes the returned sc
     * and shows the new image from host_url plus "/" plus path, e.g. path "a/b.jpg" gives
     * "<host_url>/a/b.jpg". It then removes the local crop file, passes the path on to
     * updateHeader and recycles the decoded bitmap.
     */
    private void uploadHeader(String avatarBase64) {
        ResultCallback<ImageItem> callback = new ResultCallback<ImageItem>() {
            @Override
            public void onSuccess(ImageItem model) {
                if (model != null) {
                    sc = model.sc;
                    if (CheckUtil.isNotEmpty(model.path)) {
                        headerView.setImageUrl(getString(R.string.host_url) + "/" +model.path);
                    }
                    CameraHelper.deleteFile(photoPath);
                    updateHeader(null, model.path);
                    // After this avatarBitmap must not be drawn or encoded again; the next crop
                    // result decodes a fresh bitmap into the field.
                    BitmapUtil.recycleBitmap(avatarBitmap);
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber(callback);
        ApiClient.getInstance().getImageItem(subscriber, avatarBase64, Constants.EMPTY);
        subscriptions.add(subscriber);
    }

    /**
     * Parses the server's version string as an int and compares it with the installed version
     * code. For example, server "12" against code 11 opens the update dialog with the download url
     * and force flag, while "11" or lower only shows the up-to-date toast. An empty version string
     * does nothing.
     */
    private void checkUpdate() {
        ResultCallback<Version> callback = new ResultCallback<Version>() {

            @Override
            public void onSuccess(Version model) {
                if (CheckUtil.isNotEmpty(model.version)) {
                    int version = Integer.parseInt(model.version);
                    if (version > MyApplication.getVersionCode()) {
                        UpdateService.showUpdateDialog(context, model.url, model.force);
                    } else {
                        CheckUtil.showToast(context, "已经是最新版本");
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber(callback);
        ApiClient.getInstance().getVersion(subscriber, Constants.EMPTY);
        subscriptions.add(subscriber);
    }

    // Request codes: 1008 camera, 1009 album, 1010 crop
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1008) {
            // The camera has written its photo to photoDir + cameraFileName. A fresh face image
            // path becomes the crop output, and photoPath must hold it until the crop result
            // arrives.
            if (resultCode == RESULT_OK) {
                CameraHelper cameraHelper = new CameraHelper(context);
                photoPath = cameraHelper.getFaceImagePath();
                new CameraHelper(context).cropImage(CameraHelper.photoDir + CameraHelper.cameraFileName, photoPath, 1010);
            }
        } else if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                try {
                    // Resolves the picked content Uri to a file path through the MediaStore DATA
                    // column of the first row. Any exception is printed and ends the branch, so no
                    // crop starts.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(proj[0]);
                        String path = cursor.getString(idx);
                        cursor.close();
                        CameraHelper cameraHelper = new CameraHelper(context);
                        photoPath = cameraHelper.getFaceImagePath();
                        new CameraHelper(context).cropImage(path, photoPath, 1010);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                // photoPath is set only by the camera or album branch above. It is decoded,
                // compressed to JPEG, base64-encoded and uploaded.
                if (CheckUtil.isNotEmpty(photoPath)){
                    avatarBitmap = BitmapFactory.decodeFile(photoPath);
                    String avatarBase64 = Base64Util.encodeBASE64(BitmapUtil.bitmapToJpegBytes(avatarBitmap));
                    uploadHeader(avatarBase64);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The six ids handled here are the views registered with this listener in onCreate.
        switch (v.getId()) {
            case R.id.setting_change_header:
                CameraHelper cameraHelper = new CameraHelper(context);
                cameraHelper.showPickDialog(1008, 1009);
                break;
            case R.id.setting_change_phone:
                ModifyPhoneActivity.start(this, sc);
                break;
            case R.id.setting_update:
                checkUpdate();
                break;
            case R.id.setting_help:
                String helpUrl = getString(R.string.host_url) + "/help/index.html";
                startActivity(InfoActivity.buildIntentWithTitle(context, "使用帮助", helpUrl, sc));
                break;
            case R.id.setting_clearcache:
            	new AlertDialog.Builder(context)
            	.setTitle("提示")
            	.setMessage("确定清除所有缓存吗？")
            	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            		
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			// Memory is cleared on the UI thread. Glide requires clearDiskCache to run
            			// off the main thread, so the disk and app cache work go to a separate
            			// thread.
            			Glide.get(getApplicationContext()).clearMemory();
            			new Thread(new Runnable() {
            				@Override
            				public void run() {
            					Glide.get(getApplicationContext()).clearDiskCache();
            					CommonUtil.clearAppCache(context);
            				}
            			}).start();
            		}
            	}
            	)
            	.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			dialog.dismiss();
            		}
            	})
            	.show();
            	break;
			case R.id.setting_logout:
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("确定退出登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
				        // The stored user info is cleared before LoginActivity starts.
				        // FinishEvent(true) is then posted so that EventBus subscribers can close,
				        // and this activity finishes itself.
				        PreferenceUtil.putString(Constants.USER_INFO, null);
				        Intent intent = new Intent(context, LoginActivity.class);
				        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				        startActivity(intent);
				        EventBus.getInstance().post(new FinishEvent(true));
                        finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
				break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setActionBarTitle("设置");

        headerView = (BezelImageView) findViewById(R.id.setting_header_view);
        TextView username = (TextView) findViewById(R.id.setting_username);

        // With no stored info the string is "". If stringToUser yields null, the avatar and name
        // keep their layout defaults.
        String userInfo = PreferenceUtil.getString(Constants.USER_INFO, "");
        User user = User.stringToUser(userInfo);
        if (user != null) {
            headerView.setImageUrl(user.face);
            username.setText(user.name);
        }

        TextView updateView = (TextView) findViewById(R.id.setting_update);
        // Appends the version name to the label's existing text, e.g. version name 1.2.0 adds
        // "(v1.2.0)".
        updateView.setText(updateView.getText() + "(v" + MyApplication.getVersionName() + ")");

        findViewById(R.id.setting_change_header).setOnClickListener(this);
        findViewById(R.id.setting_change_phone).setOnClickListener(this);
        findViewById(R.id.setting_update).setOnClickListener(this);
        findViewById(R.id.setting_help).setOnClickListener(this);
        findViewById(R.id.setting_clearcache).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
		
        // Returning true consumes the long press, so releasing after a long press does not also
        // trigger the update check.
        findViewById(R.id.setting_update).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }
}
