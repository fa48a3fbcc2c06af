/*
 * Sends per-line playback progress to a controller and, depending on player state, mirrors it as
 * follow-reading or speech-mode percentages.
 */
package app.translation

import com.jallarix.common.model.IPlayerControlor
import com.jallarix.common.model.SubTitleFrame
import kotlin.jvm.internal.Ref

internal class ItemProgressNotifier(
    private val index: Int,
    private val frame: SubTitleFrame,
    private val progress: Ref.FloatRef,
    private val player: SubtitlePlayer,
) : Function1<IPlayerControlor, Unit> {
    override fun invoke(it: IPlayerControlor) {
        it.onItemProgress(index, frame, progress.element)
        if (player.getPlayRecycleMode() == 2) {
            if (player.volumeMuted) { // 同步单句循环跟读进度
                // The 0..1 fraction is read at call time and truncated, so 0.427 becomes 42.
                it.onSingleLoopFollowProgress((progress.element * 100).toInt())
            }
        }
        if (player.speechMode) { // 语音模式显示进度
            // At 1.0 or more no speech progress is sent from here.
            if (progress.element < 1.0f) {
                it.onSpeechModeProgress(progress.element * 100)
            }
        }
    }
}
