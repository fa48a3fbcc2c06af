/*
 * Holds one subtitle-line AI request as a Serializable bean; each default, including review, is
 * computed anew whenever an instance is built.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.ui.view.JallaRixWebView
import com.jallarix.logic.AccountManager
import app.media2.DeviceUtil
import java.io.Serializable

class WebAiData(
  var subtitleId : Long = 0,
  var text : String = "",
  var LCuid : String = "",
  var review : Int = JallaRixWebView.getReviewStatus(),
  var mediaId : String? = null,
  var mediaTitle : String? = null,
  var type : String? = null,
  var startSecond : String? = null,
  var endSecond : String? = null,
  var device : String? = null,
  var result : String? = null
): Serializable{

  /**
   * Fills fields from a subtitle line, the current account objectId (empty when no account is
   * returned) and the device model; type becomes empty and result stays null.
   */
  constructor(subtitleId: Long, text: String, mediaId: String?, mediaTitle: String?, startSecond: String?, endSecond: String?): this() {
    this.subtitleId = subtitleId
    this.text = text
    LCuid = AccountManager.getAccount()?.objectId ?: ""
    this.mediaId = mediaId
    this.mediaTitle = mediaTitle
    this.type = ""
    this.startSecond = startSecond
    this.endSecond = endSecond
    this.device = DeviceUtil.getDeviceModel()
  }
}
