/*
 * Loads images by URL into bitmaps, with a disk cache, and shows them in image views. loadBitmap
 * first checks for a PNG cache file named from the URL's MD5 and the thumbnail size. Otherwise it
 * downloads the stream, decodes it with the JPEG 2000 decoder at reduced resolution, and writes
 * the result to that cache file. displayImage runs loadBitmap off the main thread and applies the
 * bitmap on the UI thread.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.common.StoragePaths;
import app.util2.BitmapUtils;
import app.util2.HttpUtils;
import app.util2.Md5Util;

import com.gemalto.jp2.JP2Decoder;

import java.io.File;
import java.io.InputStream;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 简单的图片加载辅助类，用于在后台线程中加载网络图片。
 *
 * <p>功能:
 * <ul>
 *     <li>异步加载图片(支持网络url)并可缩放</li>
 *     <li>支持JP2格式解码</li>
 *     <li>加载过的图片会被缓存在缓存目录</li>
 *     <li>缓存/加载成功后更新ImageView</li>
 * </ul>
 *
 * <p>用法示例:
 * <pre>
 * ImageLoader.INSTANCE.displayImage(url, 100, imageView)
 * </pre>
 *
 * @see StoragePaths 用于获取图片缓存目录
 */
public final class ImageLoader {

    @NotNull
    public static final ImageLoader INSTANCE = new ImageLoader();
	
	/**
	 * 同步加载指定URL的图片。
	 *
	 * @param url 图片URL地址
	 * @param thumbSize 缩略图大小 
	 * @return 加载的图片, 失败返回null
	 */
    public final @Nullable Bitmap loadBitmap(@NotNull String url, int thumbSize) {
		// The size is part of the cache key, so one URL requested at 100 and at 200 is downloaded
		// and stored twice.
		String path = getCachePath(url, thumbSize);
        if (new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
		
        // Runs network I/O on the calling thread, so loadBitmap must not be called from the main
        // thread.
        InputStream stream = HttpUtils.INSTANCE.openStream(url);
        if (stream == null) {
            return null;
        }
		JP2Decoder decoder = new JP2Decoder(stream);
		
		JP2Decoder.Header imageInfo = decoder.readHeader();
		if (imageInfo != null) {
		    // The skip count depends on the larger side: a 3000x2000 image with thumbSize 100 gets
		    // 2, and an 80x60 image gets 1. With no header, or a zero size, no skip count is set.
		    int maxImageSize = Math.max(imageInfo.width, imageInfo.height);
		    if (maxImageSize > 0) {
                int resolutionIdx = 1;
                if (maxImageSize <= thumbSize )
                    resolutionIdx = 1;
                else
                    resolutionIdx = 2;
                decoder.setSkipResolutions(resolutionIdx);
            }
		}
		
		Bitmap bitmap = decoder.decode();
		
		// Only successful decodes are cached, so a failed load is tried again on the next call.
		if (bitmap != null) {
            BitmapUtils.INSTANCE.saveBitmap(bitmap, path,
                    Bitmap.CompressFormat.PNG, 100);
        }
		
		return bitmap;
	}
	
	/**
	 *  异步显示/加载图片到ImageView
	 *
	 * @param url 图片URL地址
	 * @param thumbSize 缩略图目标大小
	 * @param imageView 要显示图片的View
	 */
    public final void displayImage(@NotNull final String url, final int thumbSize,
            @NotNull final ImageView imageView) {
        // The tag records the latest URL requested for this view; a reused view gets its new tag
        // before any earlier load finishes.
        imageView.
                setTag(url);
        
        AsyncKt.
                doAsync(this, null, new Function1() {
                    public Object invoke(Object obj) {
                        final Bitmap bitmap = ImageLoader.INSTANCE.loadBitmap(url,
                                thumbSize);
                        AsyncKt.
                                uiThread((AnkoAsyncContext) obj, new Function1() {
                                    public Object invoke(Object obj) {
                                        // Drops the bitmap if the view has since been given
                                        // another URL, so a slow earlier load cannot overwrite a
                                        // newer image. A null bitmap for the current URL clears
                                        // the view.
                                        if (Intrinsics.areEqual(url,
                                                imageView.
                                                        getTag())) {
                                            imageView.
                                                    setImageBitmap(bitmap);
                                        }
                                        return Unit.INSTANCE;
                                    }
                                });
                        return Unit.INSTANCE;
                    }
                });
	}

	// 从缓存目录获取图片的缓存路径
    public final String getCachePath(String url, int thumbSize) {
        return StoragePaths.INSTANCE.getCacheFile(Md5Util.INSTANCE.md5(url) + "_" + thumbSize
                + ".png");
    }
}
