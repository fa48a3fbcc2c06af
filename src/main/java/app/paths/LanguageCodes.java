/*
 * Provides two fixed language code strings, en for English and zh for Chinese. The static
 * initializer sets them once and the singleton's getters return them.
 */
package app.paths;

import org.jetbrains.annotations.NotNull;

public final class LanguageCodes {
    @NotNull
    public static final String chinese;
    @NotNull
    public static final String english;
    @NotNull
    public static final LanguageCodes INSTANCE = new LanguageCodes();

    static {
        english = "en";
        chinese = "zh";
    }

    @NotNull
    public final String getEnglish() {
        return english;
    }

    @NotNull
    public final String getChinese() {
        return chinese;
    }
}
