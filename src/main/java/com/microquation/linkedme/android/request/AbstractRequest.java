/*
 * Abstract base for requests that reuse BaseRequest's constructors and report themselves ready
 * unconditionally through ReadinessCheck.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;

import org.json.JSONObject;

abstract class AbstractRequest extends BaseRequest implements ReadinessCheck {

    public AbstractRequest(Context context, String action) {
        super(context, action);
    }

    protected AbstractRequest(String action, JSONObject post, Context context) {
        super(action, post, context);
    }

    /**
     * Readiness never depends on state here; a subclass that must wait for something has to
     * override this.
     */
    @Override
    public boolean isReady() {
        return true;
    }
}
