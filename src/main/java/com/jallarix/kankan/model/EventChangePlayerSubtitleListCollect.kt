package com.jallarix.kankan.model

/**
 * 播放器字幕设置收藏修改
 */
class EventChangePlayerSubtitleListCollect constructor(){

}
