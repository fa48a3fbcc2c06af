/*
 * Saves a file through the system document picker in two steps. createDocument opens the
 * create-document screen with a suggested name, a type and a starting folder, under a request code
 * the caller chooses. The caller's activity result is then passed to openOutputStream, which opens
 * a stream to the document the user picked. The caller owns the returned stream and must close it.
 */
package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSaver {
    
    @NotNull
    public static final FileSaver INSTANCE = new FileSaver();

    public final void createDocument(@NotNull Activity activity, @NotNull String fileName, @NotNull String mimeType, int requestCode) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType(mimeType);
        intent.putExtra("android.intent.extra.TITLE", fileName);
        intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse("content://com.android.externalstorage.documents/document/primary::Documents"));
        activity.startActivityForResult(intent, requestCode);
    }

    @Nullable
    public final OutputStream openOutputStream(@NotNull Activity activity, int requestCode, @Nullable Intent data, int createDocument_RequestCode) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Returns null unless the result carries the request code used in createDocument and a
        // document URI, as when the user cancelled; a failure to open the stream is printed and
        // also yields null.
        if (data != null && requestCode == createDocument_RequestCode && data.getData() != null) {
            try {
                ContentResolver contentResolver = activity.getContentResolver();
                Uri uri = data.getData();
                Intrinsics.checkNotNull(uri);
                
                return contentResolver.openOutputStream(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
