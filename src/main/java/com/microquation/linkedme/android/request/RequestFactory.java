/*
 * Static entry points that create each kind of request and return it typed as BaseRequest, so
 * callers never name the concrete request classes. Each call builds a new instance and passes its
 * arguments straight to that class's constructor.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;

import com.microquation.linkedme.android.callback.CloseCallback;
import com.microquation.linkedme.android.callback.SessionCallback;
import com.microquation.linkedme.android.util.RequestParams;

public final class RequestFactory {

    public static BaseRequest createInstallRequest(Context context) {
        return new InstallRequest(context);
    }

    public static BaseRequest createCloseRequest(Context context, CloseCallback callback) {
        return new RegisterCloseRequest(context,callback);
    }

    /**
     * Parameter named callback is the RequestParams, and it goes last to OpenRequest, after
     * sessionCallback.
     */
    public static BaseRequest createOpenRequest(Context context, RequestParams callback,
                                                SessionCallback sessionCallback) {
        return new OpenRequest(context,sessionCallback,callback);
    }

    /**
     * Arguments are reordered for LinkRequest: callback, then params, then userId.
     */
    public static BaseRequest createLinkRequest(Context context, String userId, RequestParams params, SessionCallback callback){
        return new LinkRequest(context,callback,params,userId);
    }
}
