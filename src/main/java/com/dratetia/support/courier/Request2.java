package com.dratetia.support.courier;

import android.os.Bundle;

/**
 * A request to open a screen given as a path (the feature, e.g. "login") and a module within it
 * (the screen, e.g. "main"); its courier target is "path:module".
 */
public class Request2 {

    private final String path;
    private final String module;
    private final Bundle extras;

    Request2(String path, String module, Bundle extras) {
        this.path = path;
        this.module = module;
        this.extras = extras;
    }

    public String getPath() {
        return path;
    }

    public String getModule() {
        return module;
    }

    public Bundle getExtras() {
        return extras;
    }

    public CourierRequest toCourierRequest() {
        String target = module == null || module.length() == 0 ? path : path + ":" + module;
        return new CourierRequest.Builder().target(target).extras(extras).build();
    }

    public static class Builder {
        private String path;
        private String module;
        private Bundle extras;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Request2 build() {
            return new Request2(path, module, extras);
        }
    }
}
