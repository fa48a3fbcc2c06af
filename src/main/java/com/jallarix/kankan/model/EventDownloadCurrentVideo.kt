/*
 * Event wrapping a single MediaPlayInfo and holding no other state.
 */
package com.jallarix.kankan.model

class EventDownloadCurrentVideo constructor(val mediaPlayInfo: MediaPlayInfo){

}
