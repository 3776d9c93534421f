// Stand-in for the yancy ImageSelector library's ImageConfig: the picker's settings, made by its Builder.
package com.yancy.imageselector;

public class ImageConfig {

	ImageLoader imageLoader;
	int steepToolBarColor = 0xff333333;
	int titleBgColor = 0xff333333;
	int titleSubmitTextColor = 0xffffffff;
	int titleTextColor = 0xffffffff;
	/** Defaults: multiple select of at most 9 pictures. */
	boolean mutiSelect = true;
	int maxSize = 9;

	/**
	 * The picker keeps the picked files where they are, so crop() and filePath() change nothing here:
	 * cropping applies to single select only, which no caller of the app asks to crop.
	 */
	public static class Builder {

		private final ImageConfig config = new ImageConfig();

		public Builder(ImageLoader imageLoader) {
			config.imageLoader = imageLoader;
		}

		public Builder steepToolBarColor(int color) {
			config.steepToolBarColor = color;
			return this;
		}

		public Builder titleBgColor(int color) {
			config.titleBgColor = color;
			return this;
		}

		public Builder titleSubmitTextColor(int color) {
			config.titleSubmitTextColor = color;
			return this;
		}

		public Builder titleTextColor(int color) {
			config.titleTextColor = color;
			return this;
		}

		public Builder mutiSelect() {
			config.mutiSelect = true;
			return this;
		}

		public Builder singleSelect() {
			config.mutiSelect = false;
			return this;
		}

		public Builder crop() {
			return this;
		}

		public Builder mutiSelectMaxSize(int size) {
			config.maxSize = size;
			return this;
		}

		public Builder filePath(String path) {
			return this;
		}

		public ImageConfig build() {
			return config;
		}
	}
}
