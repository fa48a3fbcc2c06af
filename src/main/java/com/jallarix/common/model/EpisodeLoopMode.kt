package com.jallarix.common.model

/**
 * What happens at the end of an episode: 1 replay it, 2 go on to the next episode.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class EpisodeLoopMode {
    companion object {
        const val LoopCurrent = 1
        const val PlayNext = 2
    }
}
