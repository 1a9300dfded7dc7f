/*
 * Shows a network image through the shared Universal Image Loader singleton and sets the loader up
 * on the first call only. That set-up turns on memory and disk caching, uses a built-in
 * placeholder for empty or failed URIs, and puts an unlimited disk cache in the directory
 * SdcardDir.searchSd returns, when it returns one. Later calls skip the set-up and only display.
 */
package util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 网络图片加载(Universal Image Loader)
 */

public class ImageLoaderUtil {

    public static void display(String url, ImageView imageView) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is configured once, so later calls keep whatever options and cache the first
        // call chose.
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(android.R.drawable.ic_menu_myplaces)
                    .showImageOnFail(android.R.drawable.ic_menu_myplaces)
                    .build();
            // The application context is given so that the process-wide loader does not keep the
            // first ImageView's activity.
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(imageView.getContext().getApplicationContext())
                    .defaultDisplayImageOptions(options);
            //SD卡存在时缓存到SD卡
            File cacheDir = SdcardDir.searchSd();
            // With no directory found, the library's own default disk cache is used.
            if (cacheDir != null) {
                builder.diskCache(new UnlimitedDiskCache(cacheDir));
            }
            imageLoader.init(builder.build());
        }
        imageLoader.displayImage(url, imageView);
    }
}
