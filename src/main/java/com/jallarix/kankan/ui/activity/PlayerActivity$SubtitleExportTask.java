/*
 * Exports subtitles in the background. It writes the frame list to the output stream as SRT using
 * the writer's defaults, closes the stream, and posts a result action to the UI thread. The
 * boolean ref starts as false and becomes true only when writing returns normally, so any
 * exception while writing leads to the error toast.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.common.model.SubTitleFrame;

import java.io.OutputStream;
import java.util.List;

import app.download.SubtitleWriter;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;

public final class PlayerActivity$SubtitleExportTask extends Lambda implements Function1 {
	public final List<SubTitleFrame> frames;
	public final OutputStream stream;
	public final PlayerActivity activity;

	public PlayerActivity$SubtitleExportTask(List<SubTitleFrame> lst, OutputStream outputStream, PlayerActivity playerActivity) {
		super(1);
		this.frames = lst;
		this.stream = outputStream;
		this.activity = playerActivity;
	}

	public final void exportSubtitle(@NotNull AnkoAsyncContext<PlayerActivity> $this$doAsync) {
		try {
			Intrinsics.checkNotNullParameter($this$doAsync, "$this$doAsync");
			Ref.BooleanRef result = new Ref.BooleanRef();

			try {
				try {
					SubtitleWriter.writeSrtStreamDefaults(SubtitleWriter.INSTANCE, this.frames, this.stream, null, 4, null);
					result.element = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				// The stream is closed after both success and failure. If close itself throws,
				// rethrow passes the exception on unchanged and no result action is posted.
				this.stream.close();
			}

			AsyncKt.uiThread($this$doAsync, new PlayerActivity$SubtitleExportTask$SubtitleExportResultAction(activity, result));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public Object invoke(Object arg) {
		this.exportSubtitle((AnkoAsyncContext) arg);
		return Unit.INSTANCE;
	}

	// Rethrows checked exceptions (e.g. from closing the stream) without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
