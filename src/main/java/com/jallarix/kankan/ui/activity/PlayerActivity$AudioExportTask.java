/*
 * Runs an audio export in the background. It resolves the source path to a local file, copies that
 * file into the given output stream, closes the stream, and then posts a result action to the UI
 * thread. A shared boolean ref carries the outcome from this worker thread to that action. It
 * starts as false and becomes true only after a copy that throws nothing.
 */
package com.jallarix.kankan.ui.activity;

import app.util2.HttpUtils;

import com.jallarix.common.model.FuncExtKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import app.common.StoragePaths;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;

public final class PlayerActivity$AudioExportTask extends Lambda implements Function1 {
	public final String sourcePath;
	public final OutputStream stream;
	public final PlayerActivity activity;

	public PlayerActivity$AudioExportTask(String f, OutputStream output, PlayerActivity playerActivity) {
		super(1);
		this.sourcePath = f;
		this.stream = output;
		this.activity = playerActivity;
	}

	public final void exportAudio(@NotNull AnkoAsyncContext<PlayerActivity> $this$doAsync) {
		try {
			Intrinsics.checkNotNullParameter($this$doAsync, "$this$doAsync");
			Ref.BooleanRef result = new Ref.BooleanRef();

			try {
				try {
					String downloadPath = FuncExtKt.getDownloadMd5PathIfIsHttp(sourcePath, StoragePaths.Companion.getCacheDir());
					// A null or blank path counts as no file. The copy is skipped and the result
					// stays false, so the UI shows the failure toast.
					boolean blank = downloadPath != null && !StringsKt.isBlank(downloadPath) ? false : true;
					if (!blank) {
						File srcFile = new File(downloadPath);
						HttpUtils.INSTANCE.copyStream(new FileInputStream(srcFile), this.stream);
						result.element = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				// The stream is closed whether or not the copy failed. If close itself throws, the
				// exception goes out through rethrow before the uiThread post, so no result action
				// runs.
				this.stream.close();
			}

			AsyncKt.uiThread($this$doAsync, new PlayerActivity$AudioExportTask$AudioExportResultAction(activity, result));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public Object invoke(Object arg) {
		this.exportAudio((AnkoAsyncContext) arg);
		return Unit.INSTANCE;
	}

	// Rethrows checked exceptions (e.g. from closing the stream) without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
