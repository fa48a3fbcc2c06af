/*
 * Configures Glide so that it ignores modules declared in the manifest and keeps its disk image
 * cache in StoragePaths.imageDir.
 */
package com.jallarix.kankan

import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule() {

    override fun isManifestParsingEnabled(): Boolean {
        // 禁用在 AndroidManifest.xml 文件中读取和解析的配置
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 1024 * 1024 * 250 = 262,144,000 bytes (250 MiB). The L suffix makes the product a Long.
        val diskCacheSizeBytes = 1024 * 1024 * 250L
        builder.setDiskCache(
            DiskLruCacheFactory(
                StoragePaths.imageDir,
                diskCacheSizeBytes
            )
        )
    }
}
