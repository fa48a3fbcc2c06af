// Stand-in for ML Kit on-device translation (com.google.mlkit:translate, not served): a translator
// bound to one language pair; closes itself when the lifecycle it observes is destroyed.
package com.google.mlkit.nl.translate;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;

import java.io.Closeable;

public interface Translator extends Closeable, LifecycleObserver {
    Task<Void> downloadModelIfNeeded(DownloadConditions conditions);

    Task<Void> downloadModelIfNeeded();

    Task<String> translate(String input);

    @Override
    void close();
}
