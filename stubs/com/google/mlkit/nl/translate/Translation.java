// Stand-in for ML Kit on-device translation (com.google.mlkit:translate, not served): gives a
// translator for a language pair.
package com.google.mlkit.nl.translate;

public final class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new WordTableTranslator(options.getSourceLanguage(), options.getTargetLanguage());
    }
}
