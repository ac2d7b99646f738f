// Stand-in for ShareSDK's OnekeyShare, written for local runs and tests. show() acts as if the user
// picked a platform and the share went through: on the main thread, the customize callback fills
// the share for that platform, then the listener's onComplete runs, so the app's own follow-up
// runs. The platform picked is Wechat.NAME unless OnekeyShare.setPlatform(name) chose another;
// the last share's platform and parameters are kept in getLastPlatform() / getLastParams().
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

    private static String platformName = Wechat.NAME;
    private static Platform lastPlatform;
    private static Platform.ShareParams lastParams;

    private boolean ssoDisabled;
    private String text;
    private String imageUrl;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public static void setPlatform(String name) {
        platformName = name;
    }

    public static Platform getLastPlatform() {
        return lastPlatform;
    }

    public static Platform.ShareParams getLastParams() {
        return lastParams;
    }

    // Nothing authorizes here, with or without single sign-on; the choice is only kept.
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform platform = new Platform(platformName);
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        params.setImageUrl(imageUrl);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (customizeCallback != null) {
                    customizeCallback.onShare(platform, params);
                }
                lastPlatform = platform;
                lastParams = params;
                // onError and onCancel are never called in this stub, unlike the real OnekeyShare,
                // which reports a failed or cancelled share through them.
                if (callback != null) {
                    callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
