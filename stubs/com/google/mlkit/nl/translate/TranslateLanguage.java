// Stand-in for ML Kit on-device translation (com.google.mlkit:translate, not served): language codes.
package com.google.mlkit.nl.translate;

public final class TranslateLanguage {
    public static final String CHINESE = "zh";
    public static final String ENGLISH = "en";

    private TranslateLanguage() {
    }
}
