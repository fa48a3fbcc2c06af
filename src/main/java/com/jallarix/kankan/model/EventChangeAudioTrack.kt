/*
 * Event pairing a video URI with an optional TrackInfo that may be null.
 */
package com.jallarix.kankan.model

class EventChangeAudioTrack constructor(val playVideoUri:String, val trackInfo: TrackInfo?){

}
