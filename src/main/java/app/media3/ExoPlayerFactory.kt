/*
 * Builds ExoPlayer instances whose media loading goes through SchemeRoutingDataSource, with one
 * shared disk cache in front of it for http(s) URLs. Buffer durations scale with the memory
 * available to the app. Track selection caps video at SD, keeps audio enabled with English
 * preferred and disables text tracks.
 */
package app.media3

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.utils2.AppContextHolder
import app.utils2.AppInfoUtils
import app.util2.FileUtils
import app.config2.StoragePaths
import java.io.File

/**
 *
 * @brief ExoPlayer 创建工厂
 *
 */
object ExoPlayerFactory {
  /**
   * Created once when the object is first used, in the exo folder under StoragePaths.externalDir.
   * It evicts least recently used content above 1024 * 1024 * 1024 bytes, and every player from
   * createPlayer shares it.
   */
  @OptIn(UnstableApi::class)
  val cache = SimpleCache(
    File(getCacheDirectory()),
    LeastRecentlyUsedCacheEvictor(1024L * 1024 * 1024),
    StandaloneDatabaseProvider(AppContextHolder.getAppContext())
  )

  @OptIn(UnstableApi::class)
  fun createPlayer(context: Context, transferListener: TransferListener?, headers: Map<String, String>?, url: String?): ExoPlayer {
    val extractorsFactory = ExtractorsConfig()
      .setFlags(1)
      .setSeekingEnabled(true)

    val mediaSourceFactory = DefaultMediaSourceFactory(context, extractorsFactory)
    val schemeRoutingDataSourceFactory = SchemeRoutingDataSource.SchemeRoutingDataSourceFactory(context)
      .setTransferListener(transferListener)
      .setRequestHeaders(headers)

    // startsWith("http") covers both http and https; other URLs skip the cache and read straight
    // through the routing source.
    if (null != url && url.startsWith("http")) {
      val cacheDataSourceFactory = CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(schemeRoutingDataSourceFactory)
      mediaSourceFactory.setDataSourceFactory(cacheDataSourceFactory)
    } else {
      mediaSourceFactory.setDataSourceFactory(schemeRoutingDataSourceFactory)
    }

    val MB = 1024 * 1024
    // Treated as bytes, with 60 MB held back before picking a gear. Example: a 256 MB limit leaves
    // 196 MB, which is gear 1 and gives a 15 000 ms min buffer, a 30 000 ms max buffer and a 15
    // 000 ms back buffer.
    val maxMemory = AppInfoUtils.getMaxMemory() - 60 * MB
    var levelForMemoryGear = 0
    if (maxMemory < 100 * MB) {
      levelForMemoryGear = 0
    } else if (maxMemory < 200 * MB) {
      levelForMemoryGear = 1
    } else if (maxMemory < 300 * MB) {
      levelForMemoryGear = 2
    } else {
      levelForMemoryGear = 3
    }
    val minBufferMs = when (levelForMemoryGear) {
      0 -> 15_000
      1 -> 15_000
      2 -> 20_000
      else -> 25_000
    }
    val maxBufferMs = when (levelForMemoryGear) {
      0 -> 30_000
      1 -> 30_000
      2 -> 40_000
      else -> 50_000
    }
    // In every gear, playback starts once 1500 ms is buffered, or 3000 ms after a rebuffer.
    val bufferForPlaybackMs = 1500
    val bufferForPlaybackAfterRebufferMs = 3000
    // With C.LENGTH_UNSET, DefaultLoadControl derives the byte target from the selected track
    // types.
    val preferredBufferSize = C.LENGTH_UNSET
    val backBufferMs = when (levelForMemoryGear) {
      0 -> 12_000
      1 -> 15_000
      2 -> 15_000
      else -> 18_000
    }
    // Keeps the back buffer from the preceding keyframe so short backward seeks can reuse buffered
    // data.
    val retainBackBufferFromKeyframe = true
    val loadControl = DefaultLoadControl.Builder()
      .setBufferDurationsMs(
        minBufferMs,
        maxBufferMs,
        bufferForPlaybackMs,
        bufferForPlaybackAfterRebufferMs
      )
      .setTargetBufferBytes(preferredBufferSize)
      .setBackBuffer(
        backBufferMs,
        retainBackBufferFromKeyframe
      )
      .build()

    // Decoder fallback lets playback try another decoder when the preferred one fails to
    // initialise.
    val renderersFactory = DefaultRenderersFactory(context)
      .setEnableDecoderFallback(true)
      .forceEnableMediaCodecAsynchronousQueueing()

    val player = ExoPlayer.Builder(context)
      .setRenderersFactory(renderersFactory)
      .setMediaSourceFactory(mediaSourceFactory)
      .setLoadControl(loadControl)
      .build()

    val parameters = player.trackSelectionParameters
    player.trackSelectionParameters = parameters
      .buildUpon()
      .setMaxVideoSizeSd()
      .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
      .setPreferredAudioLanguages("en", "eng")
      .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
      .build()

    // Exact seeking lands on the requested position rather than the nearest sync frame.
    player.setSeekParameters(SeekParameters.EXACT)
    player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
    return player
  }

  /**
   * Returns whatever path FileUtils.ensureFolder gives for the exo folder; the cache field calls
   * this during object initialisation.
   */
  fun getCacheDirectory(): String {
    val exoDirectory = StoragePaths.externalDir + "/exo"
    return FileUtils.INSTANCE.ensureFolder(exoDirectory)
  }
}
