/*
 * Callback that receives the clicked episode together with its position.
 */
package app.ui;

import com.jallarix.kankan.model.MediaEpisode;

import org.jetbrains.annotations.NotNull;

public interface OnEpisodeClickListener {
    void onEpisodeClick(@NotNull MediaEpisode episode, int position);
}
