/*
 * Immutable settings object built through Builder. Only mutiSelect and maxSize are copied from the
 * builder, and ImageSelector reads them to decide how many pictures may be picked. The other
 * builder methods return the builder unchanged, so calls can still be chained.
 */
package com.norroza;

/**
 * 图片选择器的设置，用Builder建。选择器打开应用自己的相册页(AlbumActivity)，它只用到单选/多选和张数上限；
 * 相册页外观固定、没有拍照入口，所以加载器、标题栏颜色、showCamera和拍照目录只被接受，不起作用。
 */
public class ImageConfig {

    private final boolean mutiSelect;
    private final int maxSize;

    private ImageConfig(Builder builder) {
        this.mutiSelect = builder.mutiSelect;
        this.maxSize = builder.maxSize;
    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        /**
         * Defaults are multi-select with up to 9 images. No builder method changes maxSize, so it
         * is always 9.
         */
        private boolean mutiSelect = true;
        private int maxSize = 9;

        public Builder(ImageLoader imageLoader) {
        }

        public Builder steepToolBarColor(int steepToolBarColor) {
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            return this;
        }

        public Builder titleSubmitTextColor(int titleSubmitTextColor) {
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            return this;
        }

        /**
         * 单选：只能选一张
         */
        public Builder singleSelect() {
            // Once called, the config reports single selection, and ImageSelector then passes a
            // limit of 1.
            this.mutiSelect = false;
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder filePath(String filePath) {
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
