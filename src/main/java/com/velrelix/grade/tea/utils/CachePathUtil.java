/*
 * Builds an image cache path under the app's external cache directory, falling back to the
 * internal cache when the external one is unavailable. The directory is only named, not created.
 */
package com.velrelix.grade.tea.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class CachePathUtil {

	/** 图片缓存目录：外部缓存目录（没有时用内部缓存目录）下的 name/images */
	public static String getImgCachePath(Context context, String name) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath() + File.separator + name + File.separator + "images";
	}
}
