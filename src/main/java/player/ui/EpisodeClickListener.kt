package player.ui

import com.jallarix.kankan.model.MediaEpisode

/**
 * 剧集Item点击监听事件
 */
interface EpisodeClickListener {
    /**
     * 某集被点击时回调对应的剧集数据
     *
     * @param data 点击的剧集数据
     * @param position 点击的剧集position
     */
    fun onEpisodeClick(data: MediaEpisode, position: Int)
}
