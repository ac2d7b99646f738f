/*
 * Sends the close-session request. Its post body holds the device id, the device fingerprint id,
 * the identity id and the session id. On success it resets the stored session and link params to
 * the "lkme_no_value" sentinel and then notifies the CloseCallback. Server errors are ignored,
 * nothing is cached, and there is no listener to clear.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;
import android.util.Log;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.callback.CloseCallback;
import com.microquation.linkedme.android.util.Defines;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCloseRequest extends BaseRequest {

    private CloseCallback callback;

    public RegisterCloseRequest(Context context, CloseCallback callback) {
        super(context, Defines.RequestPath.RegisterClose.getPath());
        this.callback = callback;
        JSONObject post = new JSONObject();
        // JSONObject.putOpt skips a pair whose value is null, so unset ids are left out of the
        // body rather than sent as null.
        try {
            post.putOpt(Defines.Jsonkey.LKME_DEVICE_ID.getKey(), LinkedME.getInstance().getDeviceId());
            post.putOpt(Defines.Jsonkey.LKME_DF_ID.getKey(), PrefHelper.getDeviceFingerprintId());
            post.putOpt(Defines.Jsonkey.LKME_IDENTITY_ID.getKey(), PrefHelper.getIdentityId());
            post.putOpt(Defines.Jsonkey.LKME_SESSION_ID.getKey(), PrefHelper.getSessionId());
            setPost(post);
        } catch (JSONException e) {
            e.printStackTrace();
            // Flags that the post body could not be built.
            constructError = true;
        }
    }

    /**
     * Leaves callback null, so onSuccess clears the stored params but notifies no one.
     */
    public RegisterCloseRequest(String action, JSONObject post, Context context) {
        super(action, post, context);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }

    @Override
    public void onSuccess(ServerResponse response, LinkedME linkedMe) {
        // Params are cleared before onClose runs, so the callback already sees the session as
        // closed.
        PrefHelper.setSessionParams("lkme_no_value");
        PrefHelper.setLinkParams("lkme_no_value");
        if (callback != null) {
            callback.onClose();
        }
    }

    // Returns true when the request has to be aborted.
    @Override
    public boolean checkPermission(Context context) {
        boolean completeAbort = false;
        // Missing internet permission is the only abort reason; it is logged rather than reported
        // to the callback.
        if (!super.hasInternetPermission(context)) {
            Log.i(LinkedME.TAG,
                    "Trouble executing your request. " +
                            "Please add 'android.permission.INTERNET' in your" +
                            " applications manifest file");
            completeAbort = true;
        }

        return completeAbort;
    }

    @Override
    public boolean isCached() {
        return false;
    }


    @Override
    public void clearListener() {
    }
}
