/*
 * Holds one phrase entry parsed from an offline word's phrases JSON.
 */
package com.jallarix.common.model

class OfflineEngPhrase {
    var pCn: String = ""
    var pContent: String = ""
}
