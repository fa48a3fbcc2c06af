/*
 * Shares local files with other apps through content URIs from the app's FileProvider, whose
 * authority is the package name plus ".fileprovider". queryShareApps lists the activities that
 * accept a send of a given type. The caller can pick one and pass its ResolveInfo to shareFileTo
 * or shareAsText, which target that activity directly. shareFile and shareAudioWithSubtitle
 * instead let the user choose in the system chooser. Every share path builds its URI through
 * getFileUri.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareHelper {
    
    @NotNull
    public static final ShareHelper INSTANCE = new ShareHelper();

    @Nullable
    public final java.util.List<ResolveInfo> queryShareApps(@NotNull Context contex, @Nullable String mimeType) {
        Intrinsics.checkNotNullParameter(contex, "contex");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType(mimeType);
        return contex.getPackageManager().queryIntentActivities(intent, 0);
    }

    @Nullable
    public final Uri getFileUri(@NotNull Context context, @NotNull File file, @Nullable Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority, so the file must sit in one of those paths.
        Uri contentUri = FileProvider.getUriForFile(context, Intrinsics.stringPlus(context.getPackageName(), ".fileprovider"), file);
        
        // Grants happen only when an intent is passed; every caller in this class passes null.
        if (intent != null) {
            // Each app that can handle the intent gets read and write access to the URI.
            java.util.List resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            Intrinsics.checkNotNullExpressionValue(resInfoList, "context.packageManager.q…nager.MATCH_DEFAULT_ONLY)");
            
            Iterator it = resInfoList.iterator();
            while (it.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) it.next();
                context.grantUriPermission(resolveInfo.activityInfo.packageName, contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            
        }
        return contentUri;
    }
    
    public final void shareFileTo(@NotNull Context context, @NotNull File file, @Nullable String mimeType, @NotNull ResolveInfo resolveInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(resolveInfo, "resolveInfo");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType(mimeType);
        // The file is attached as a content URI from getFileUri, not as a file path.
        intent.putExtra("android.intent.extra.STREAM", getFileUri(context, file, (Intent) null));
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        // Setting the component sends the intent straight to the chosen activity, with no chooser
        // shown.
        intent.setClassName(activityInfo.packageName, activityInfo.name);
        if (!(context instanceof Activity)) {
            // Required when starting an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    /**
     * The file itself is attached as a stream with type text/plain; its contents are not placed in
     * the text extra.
     */
    public final void shareAsText(@NotNull Context context, @NotNull File file, @NotNull ResolveInfo resolveInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(resolveInfo, "resolveInfo");
        shareFileTo(context, file, "text/plain", resolveInfo);
    }

    /**
     * Offers the file to any app that takes a shared stream, through the system chooser. A null
     * mimeType is guessed from the file's extension, falling back to the any-type wildcard.
     */
    public final void shareFile(@NotNull Context context, @NotNull File file, @Nullable String mimeType, @Nullable String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType != null ? mimeType : guessMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, file, null));
        // Gives the receiving app read access to the attached URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent, title);
    }

    /**
     * Shares an exported audio file together with its subtitle file in one multiple-stream intent.
     */
    public final void shareAudioWithSubtitle(@NotNull Context context, @NotNull File audioFile, @NotNull File subtitleFile) {
        // Adds the audio before the subtitle, so receivers get the streams in that order.
        ArrayList<Uri> uris = new ArrayList<>(2);
        uris.add(getFileUri(context, audioFile, null));
        uris.add(getFileUri(context, subtitleFile, null));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The wildcard type covers the two files' differing types.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent, null);
    }

    private void startChooser(@NotNull Context context, @NotNull Intent intent, @Nullable String title) {
        // A null title leaves the chooser with the system's default heading.
        Intent chooser = Intent.createChooser(intent, title);
        // Uses the same rule as shareFileTo: a non-Activity context needs a new task to start the
        // chooser.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    @NotNull
    private String guessMimeType(@NotNull File file) {
        String name = file.getName();
        // Takes the text after the last dot and lowercases it, so "Clip.MP3" is looked up as
        // "mp3". A name with no dot, or an extension the map does not know, gives the wildcard
        // type.
        int dot = name.lastIndexOf('.');
        String type = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase()) : null;
        return type != null ? type : "*/*";
    }
}
