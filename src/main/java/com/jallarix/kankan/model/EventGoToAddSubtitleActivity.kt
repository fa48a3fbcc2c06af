/*
 * Carries one flag telling whether the add-subtitle screen shows a dialog.
 */
package com.jallarix.kankan.model

class EventGoToAddSubtitleActivity(val showDialog: Boolean) {

}
