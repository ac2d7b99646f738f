/*
 * Creates a short link and hands the result to a LinkCallback: on success the server's "url" field
 * is delivered, while on error, missing permission or failure an error is reported instead. getUrl
 * builds a local link from the stored user URL, or from a default base plus the app key, and
 * buildUrl appends query parameters read from the ReferralCallback. The listener may be null or
 * cleared through clearListener, so every path that notifies it checks for null first. Results are
 * never cached.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.callback.LinkCallback;
import com.microquation.linkedme.android.referral.ReferralCallback;
import com.microquation.linkedme.android.referral.ReferralError;
import com.microquation.linkedme.android.util.Base64Coder;
import com.microquation.linkedme.android.util.Defines;

import java.util.Collection;

import org.json.JSONObject;

class CreateUrlRequest extends BaseRequest implements RequestHandler {

    private LinkCallback listener;
    private ReferralCallback callback;
    /**
     * While this stays true, checkPermission does not require a stored identity before sending.
     */
    private boolean skipValidation = true;

    public CreateUrlRequest(String action, JSONObject post, Context context, ReferralCallback callback,
                            LinkCallback listener) {
        super(action, post, context);
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * The callback must be non-null, because getTags is called without a check. Each non-empty tag
     * adds its own Tags pair, so the key can repeat. Empty or null alias, channel, feature and
     * stage are skipped, but type and duration are always written, even when zero. Params go last,
     * Base64-encoded, with no trailing separator. Example: base "B", tags ["a"], no params, type
     * 0, duration 0 gives "B?<Tags>=a&<Type>=0&<Duration>=0&", with the parameter names taken from
     * Defines.LinkParam.
     */
    private String buildUrl(String url) {
        url = url + "?";
        Collection<String> tags = callback.getTags();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && tag.length() > 0) {
                    url = url + Defines.LinkParam.Tags + "=" + tag + "&";
                }
            }
        }
        String alias = callback.getAlias();
        if (alias != null && alias.length() > 0) {
            url = url + Defines.LinkParam.Alias + "=" + alias + "&";
        }
        String channel = callback.getChannel();
        if (channel != null && channel.length() > 0) {
            url = url + Defines.LinkParam.Channel + "=" + channel + "&";
        }
        String feature = callback.getFeature();
        if (feature != null && feature.length() > 0) {
            url = url + Defines.LinkParam.Feature + "=" + feature + "&";
        }

        String stage = callback.getStage();
        if (stage != null && stage.length() > 0) {
            url = url + Defines.LinkParam.Stage + "=" + stage + "&";
        }

        long type = callback.getType();
        url += Defines.LinkParam.Type + "=" + type + "&";
        long duration = callback.getDuration();
        url += Defines.LinkParam.Duration + "=" + duration + "&";

        String source = callback.getParams();
        if (source != null && source.length() > 0) {
            source = Base64Coder.encodeToString(source.getBytes(), 2);
            url = url + "source=Android&data=" + source;
        }

        return url;
    }

    /**
     * The stored value "lkme_no_value" marks an identity that has not been set.
     */
    private boolean hasIdentity() {
        return !PrefHelper.getIdentityId().equals("lkme_no_value");
    }

    @Override
    public ReferralCallback getCallback() {
        return callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // The error still carries a locally built link, so the listener receives a fallback URL
        // along with the error.
        if (listener != null) {
            String url = getUrl();
            ReferralError linkedError = new ReferralError("Trouble creating a URL. " + errorMsg,
                    errorCode);
            listener.onLinkCreate(url, linkedError);
        }
    }

    @Override
    public void onSuccess(ServerResponse response, LinkedME linkedMe) {
        try {
            JSONObject jsonObject = response.getObject();
            // A missing "url" key throws here. The exception is caught and printed, and the
            // listener is not called at all in that case.
            String url = jsonObject.getString("url");
            if (listener != null) {
                listener.onLinkCreate(url, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Returns true when the request has to be aborted.
    @Override
    public boolean checkPermission(Context context) {
        boolean completeAbort = false;
        // Without internet permission, the listener is told (code -102) before the abort. The
        // identity check is only reached when skipValidation is false.
        if (!super.hasInternetPermission(context)) {
            if (listener != null){
                listener.onLinkCreate(null, new ReferralError("Trouble creating a URL.",-102));
            }
            completeAbort = true;
        } else if (!skipValidation && !hasIdentity()) {
            completeAbort = true;
        }
        return completeAbort;
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            // Failure reports a null URL with code -105.
            listener.onLinkCreate(null, new ReferralError("Trouble creating a URL.",-105));
        }
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    public String getUrl() {
        String url;
        // Stored user URL is used whenever it differs from the "lkme_no_value" sentinel; otherwise
        // the default base is combined with the app key. Both paths go through buildUrl.
        if (!PrefHelper.getUserUrl().equals("lkme_no_value")) {
            // Use the stored URL if one is available
            url = buildUrl(PrefHelper.getUserUrl());
        } else {
            // Create a default URL:
            url = "https://bnc.lt/a/" + PrefHelper.getAppKey();
            url = buildUrl(url);
        }

        return url;
    }
}
