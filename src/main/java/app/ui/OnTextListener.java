/*
 * Callback that receives a non-null input text string.
 */
package app.ui;

import org.jetbrains.annotations.NotNull;

public interface OnTextListener {
    void onText(@NotNull String inputText);
}
