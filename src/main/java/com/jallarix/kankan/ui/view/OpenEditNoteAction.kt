package com.jallarix.kankan.ui.view

import app.config.AppEnvironment
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.ui.activity.note.EditNoteActivity

class OpenEditNoteAction(
    private val view: PlayerSubtitleListView,
    private val frame: SubTitleFrame
) {
    fun invoke() {
        // The last argument is true only when speech mode is on and a speech directory is set.
        EditNoteActivity.start(
            view.context, frame.id, AppEnvironment.isSpeechModeOn() && AppEnvironment.getSpeechDir().isNotEmpty()
        )
    }
}
