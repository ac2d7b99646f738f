/*
 * Wraps one Android Intent in a fluent builder: each setter writes into the same Intent and
 * returns the builder so calls can be chained, and build hands back that Intent itself.
 */
package com.zenvidex.chaojiwan;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class IntentBuilder {

    public static class Builder {
        private final Intent intent;

        public Builder() {
            intent = new Intent();
        }

        /**
         * Returns the live Intent, not a copy, so calling a setter after build still changes the
         * Intent already returned.
         */
        public Intent build() {
            return intent;
        }

        public Builder setClass(Context packageContext, Class<?> cls) {
            intent.setClass(packageContext, cls);
            return this;
        }

        public Builder putSerializableExtra(String name, Serializable value) {
            intent.putExtra(name, value);
            return this;
        }

        public Builder putStringExtra(String name, String value) {
            intent.putExtra(name, value);
            return this;
        }
    }
}
