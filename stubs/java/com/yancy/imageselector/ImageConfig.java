// Stand-in for the yancy ImageSelector library's ImageConfig: the picker's settings, made by its Builder.
package com.yancy.imageselector;

public class ImageConfig {

	private final ImageLoader imageLoader;
	private final int steepToolBarColor;
	private final int titleBgColor;
	private final int titleSubmitTextColor;
	private final int titleTextColor;
	private final boolean mutiSelect;
	private final boolean crop;
	private final int maxSize;
	private final String filePath;

	private ImageConfig(Builder builder) {
		imageLoader = builder.imageLoader;
		steepToolBarColor = builder.steepToolBarColor;
		titleBgColor = builder.titleBgColor;
		titleSubmitTextColor = builder.titleSubmitTextColor;
		titleTextColor = builder.titleTextColor;
		mutiSelect = builder.mutiSelect;
		crop = builder.crop;
		maxSize = builder.maxSize;
		filePath = builder.filePath;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public int getSteepToolBarColor() {
		return steepToolBarColor;
	}

	public int getTitleBgColor() {
		return titleBgColor;
	}

	public int getTitleSubmitTextColor() {
		return titleSubmitTextColor;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public boolean isMutiSelect() {
		return mutiSelect;
	}

	/** Cropping applies to single select only. */
	public boolean isCrop() {
		return crop;
	}

	public int getMaxSize() {
		return maxSize;
	}

	/** The folder cropped pictures go to, null for the app's cache folder. */
	public String getFilePath() {
		return filePath;
	}

	/** Defaults: multiple select of at most 9 pictures, no cropping, a dark title bar. */
	public static class Builder {

		private final ImageLoader imageLoader;
		private int steepToolBarColor = 0xff333333;
		private int titleBgColor = 0xff333333;
		private int titleSubmitTextColor = 0xffffffff;
		private int titleTextColor = 0xffffffff;
		private boolean mutiSelect = true;
		private boolean crop = false;
		private int maxSize = 9;
		private String filePath;

		public Builder(ImageLoader imageLoader) {
			this.imageLoader = imageLoader;
		}

		public Builder steepToolBarColor(int color) {
			steepToolBarColor = color;
			return this;
		}

		public Builder titleBgColor(int color) {
			titleBgColor = color;
			return this;
		}

		public Builder titleSubmitTextColor(int color) {
			titleSubmitTextColor = color;
			return this;
		}

		public Builder titleTextColor(int color) {
			titleTextColor = color;
			return this;
		}

		public Builder mutiSelect() {
			mutiSelect = true;
			return this;
		}

		public Builder singleSelect() {
			mutiSelect = false;
			return this;
		}

		public Builder crop() {
			crop = true;
			return this;
		}

		public Builder mutiSelectMaxSize(int size) {
			maxSize = size;
			return this;
		}

		public Builder filePath(String path) {
			filePath = path;
			return this;
		}

		public ImageConfig build() {
			return new ImageConfig(this);
		}
	}
}
