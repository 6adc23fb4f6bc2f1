/*
 * Carries a target name and an extras bundle for a courier navigation, built through a fluent
 * builder. The nested Builder redeclares each setter to return its own type, so add can follow
 * target or extras in one chain.
 */
package com.dratetia.support.courier;

import android.os.Bundle;

/**
 * A request to open a screen of some module: its target ("module:page", or an activity's simple
 * class name) and the extras handed to it.
 */
public class CourierRequest {

    private final String target;
    private final Bundle extras;

    /**
     * Package-private, so requests come from the builders; the bundle is kept as the very object
     * passed in.
     */
    CourierRequest(String target, Bundle extras) {
        this.target = target;
        this.extras = extras;
    }

    public String getTarget() {
        return target;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static class CourierRequestBuilder {
        private String target;
        Bundle extras;

        public CourierRequestBuilder target(String target) {
            this.target = target;
            return this;
        }

        /**
         * path is another name for target; both set the same field.
         */
        public CourierRequestBuilder path(String path) {
            return target(path);
        }

        public CourierRequestBuilder extras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Nothing is checked here; an empty target is refused later by CourierManager.navigate.
         */
        public CourierRequest build() {
            return new CourierRequest(target, extras);
        }
    }

    public static class Builder extends CourierRequestBuilder {
        @Override
        public Builder target(String target) {
            super.target(target);
            // Returning this as Builder keeps the chain on the subclass, so add stays callable.
            return this;
        }

        @Override
        public Builder path(String path) {
            super.path(path);
            return this;
        }

        @Override
        public Builder extras(Bundle extras) {
            super.extras(extras);
            return this;
        }

        /** Puts one string extra. */
        public Builder add(String key, String value) {
            // Creates the bundle on the first add. A bundle passed earlier through extras receives
            // the strings itself, and a later extras call replaces everything added.
            if (super.extras == null) {
                super.extras = new Bundle();
            }
            super.extras.putString(key, value);
            return this;
        }
    }
}
