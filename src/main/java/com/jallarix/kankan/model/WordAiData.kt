/*
 * Holds a word lookup request; LCuid is read from the current account at construction, or empty
 * when none.
 */
package com.jallarix.kankan.model

import com.jallarix.logic.AccountManager

data class WordAiData (
  var word : String = "",
  var sentence: String? = null,
  var word_lan_code : String? = null,
  var target_lan_code : String = "",
  var LCuid : String = AccountManager.getAccount()?.objectId ?: ""
)
