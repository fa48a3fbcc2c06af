package com.jallarix.kankan.ui.view

import app.config.AppEnvironment
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.ui.activity.note.EditNoteActivity

class OpenEditNoteAction(
    private val view: PlayerSubtitleListView,
    private val frame: SubTitleFrame
) {
    fun invoke() {
        // The last argument is true only when AI analysis is allowed and its address is set.
        EditNoteActivity.start(
            view.context, frame.id, AppEnvironment.isAiAnalysisAllowed() && AppEnvironment.analysisUrl.isNotEmpty()
        )
    }
}
