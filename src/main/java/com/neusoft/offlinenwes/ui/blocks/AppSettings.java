package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the news blocks in pixels, worked out from the screen width by init (at start) or by
 * the first get/getInstance. The gap is the height of a picture's title strip; blocks are half a
 * gap apart.
 */
public final class AppSettings {
	private static AppSettings instance;
	private final int width;
	private final int gap;

	private AppSettings(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		gap = (int) (32 * dm.density);
	}

	public static void init(Context context) {
		instance = new AppSettings(context.getApplicationContext());
	}

	public static AppSettings getInstance(Context context) {
		if (instance == null) {
			init(context);
		}
		return instance;
	}

	public static AppSettings get(Context context) {
		return getInstance(context);
	}

	public final int getGap() {
		return gap;
	}

	public final int getSpacing() {
		return gap;
	}

	// 单图
	public final int getPictureWidth() {
		return width;
	}

	public final int getPictureHeight() {
		return width / 2;
	}

	public final int getSinglePicImageHeight() {
		return width / 2;
	}

	public final int getTitleMaxWidth() {
		return width - gap;
	}

	// 轮播图
	public final int getRollingPicWidth() {
		return width;
	}

	public final int getRollingPicHeight() {
		return width / 2;
	}

	// 三图：三张等宽的图并排
	public final int getImageWidth() {
		return (width - gap) / 3;
	}

	public final int getImageHeight() {
		return getImageWidth() * 3 / 4;
	}

	public final int getContentHeight() {
		return getImageHeight();
	}

	// 混排：一张大图，旁边两张小图上下叠放
	public final int getMainWidth() {
		return width;
	}

	public final int getMainHeight() {
		return getPicHeight();
	}

	public final int getPicWidth() {
		return (width - gap / 4) * 2 / 3;
	}

	public final int getPicHeight() {
		return getPicWidth() * 3 / 4;
	}

	public final int getSmallPicWidth() {
		return width - gap / 4 - getPicWidth();
	}

	public final int getSmallPicHeight() {
		return (getPicHeight() - gap / 4) / 2;
	}

	public final int getTitleWidth() {
		return getPicWidth() - gap;
	}

	// 摘要最多显示的字数
	public final int getPicTextDigestLength() {
		return 28;
	}

	public final int getNormalTextDigestLength() {
		return 40;
	}
}
