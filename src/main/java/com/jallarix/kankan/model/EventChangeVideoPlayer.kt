/*
 * Event pairing a video URI with an int limited to PlayerActivity.VideoPlayerType.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.ui.activity.PlayerActivity

class EventChangeVideoPlayer constructor(val playVideoUri:String,@PlayerActivity.VideoPlayerType val videoViewType:Int){

}
