package com.android.image;

import android.app.Activity;

/**
 * Image picker options, passed to BaseActivity.showImageSelector, which picks one image from the
 * gallery, copies it to the cache and reports it back as a plain file path.
 */
public class ImageSelector {

    public static class Builder {

        private final Activity activity;
        private boolean crop;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 是否裁剪。调用方都传 false，BaseActivity 不裁剪。
         */
        public Builder crop(boolean crop) {
            this.crop = crop;
            return this;
        }
    }
}
