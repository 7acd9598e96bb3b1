/*
 * Wraps one shared Universal Image Loader instance and loads URLs into ImageView objects. Each
 * loadImage overload builds its own DisplayImageOptions and calls initImageLoader. On the first
 * call, initImageLoader creates the disk cache directory and applies the global configuration.
 * Later calls reuse the stored loader. The overloads add features step by step: plain caching,
 * then loading and error placeholders with a fade-in, then rounded corners with the radius given
 * in dp.
 */
package com.velrelix.grade.tea.http;

import android.content.Context;
import android.widget.ImageView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.utils.CachePathUtil;
import com.velrelix.grade.tea.utils.DensityUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

/**
 * 网络请求图片
 */
public class HttpImage {
	
    /**
     * Non-null once the global configuration has been applied, which makes initImageLoader skip
     * setup on every later call.
     */
    private static ImageLoader imageLoader = null;
	
	private static ImageLoader initImageLoader(){
		// DzqcStu.getInstance is used as the Context, so the loader holds no reference to any
		// activity.
		Context context = DzqcStu.getInstance();
		if(imageLoader == null){
			imageLoader =  ImageLoader.getInstance();
            // The cache path comes from CachePathUtil, keyed by the app's name string resource.
            File cacheDir = new File(CachePathUtil.getImgCachePath(context, context.getResources()
                    .getString(R.string.app_name)));
            // Create global configuration and initialize ImageLoader with this
            // configuration
            if (!cacheDir.exists()) {
                // The result of mkdirs is not checked; the disk cache is configured on this
                // directory regardless.
                cacheDir.mkdirs();
            }
            // Three low-priority download threads are used, and LIFO order means the most recently
            // requested image (for example, the row just scrolled into view) is fetched first.
            // Disk files are named by an MD5 hash of the URI, with no size cap on the cache.
            // Connections time out after 5 s and reads after 30 s.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(5 * 1024 * 1024)
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5
                                                                            // 加密
                    .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(200)// 缓存的File数量
                    .discCache(new UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(
                            new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).build();
            // ImageLoader.init applies this configuration to the singleton, so every caller in the
            // app shares these cache and thread settings.
            imageLoader.init(config);
		}
		return imageLoader;
	}
	
	/**
	 * No placeholder is set, so the view keeps whatever it showed before until the new image
	 * arrives.
	 */
	public static void loadImage(ImageView imageView,String url){
		//显示图片
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
		initImageLoader().displayImage(url, imageView,options);
	}
	
	/**
	 * A null or empty URL and a failed load both show error_image. resetViewBeforeLoading clears a
	 * recycled view before the placeholder appears, and the fade-in lasts 100 ms.
	 */
	public static void loadImage(ImageView imageView,String url,int default_image,int error_image){
		//显示图片
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(default_image)
                .showImageForEmptyUri(error_image)
                .showImageOnFail(error_image).cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
		initImageLoader().displayImage(url, imageView,options);
	}
	/**
	 * round is in dp and is turned into pixels with DensityUtils before it becomes the corner
	 * radius; EXIF orientation is not read in this overload.
	 */
	public static void loadImage(ImageView imageView,String url,int default_image,int error_image,int round){
		//显示图片
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(default_image)
                .showImageForEmptyUri(error_image)
                .showImageOnFail(error_image).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dp2Px(DzqcStu.getInstance(), round)))
                .build();
		initImageLoader().displayImage(url, imageView,options);
	}
}
