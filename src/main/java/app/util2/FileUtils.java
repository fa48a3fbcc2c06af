/*
 * Helps with files on disk: naming (extension, stripping, sanitizing), creating files and folders,
 * deleting trees, reading and writing text, and copying streams. Deletion recurses:
 * deleteDirectory clears a folder through clearDirectory, which sends each entry to
 * deleteFileOrThrow, which calls deleteDirectory again for subfolders; symbolic links are removed
 * without following them. Creation goes through createFile, which first makes the parent folders
 * with createFolder, and the append, write and copy methods all call it. Copies land in a ".cache"
 * sibling that is renamed onto the target only after the data is written. The methods share no
 * state, and several report failure with false or null after printing the stack trace.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import app.utils2.LineCallback;
import app.utils2.UriUtil;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtils {

    /**
     * Shared instance; the class holds no instance state.
     */
    @NotNull
    public static final FileUtils INSTANCE = new FileUtils();

    /**
     * Platform path separator; isWindows treats a backslash as meaning Windows.
     */
    public static final char fileSeparator = File.separatorChar;

    /**
     * Keeps the last dot-separated segment, plus the one before it when that is not the first
     * segment and has at most 6 characters. So "archive.tar.gz" gives "tar.gz", "photo.jpg" gives
     * "jpg" and "a.b.c.d" gives "c.d". A name with no dot gives an empty string.
     */
    @NotNull
    public final String getExtension(@NotNull String fileName) {
        List<String> parts = StringsKt.split(fileName, new String[]{"."}, false, 0);
        String extension;
        if (parts.size() > 1) {
            List<String> sub = new ArrayList<>(8);
            for (int i = parts.size() - 1; i >= 0; i--) {
                String part = parts.get(i);
                // i > 0 keeps the base name out, so "photo.jpg" yields only "jpg"; i >= size - 2
                // limits the extra segment to the one just before the last.
                boolean canAdd = (i == parts.size() - 1) || (i > 0 && i >= parts.size() - 2 && part.length() <= 6);
                if (canAdd) {
                    // Inserting at the front restores the original order while the loop walks
                    // backwards.
                    sub.add(0, part);
                }
            }
            extension = StringUtils2.instance.joinList(sub, ".");
        } else {
            extension = "";
        }
        return extension;
    }

    /**
     * Appends msg followed by the platform line separator, creating the file and its folders
     * first. Returns false when writing fails, and the writer is closed in finally even after an
     * error.
     */
    public final boolean appendLine(@NotNull File filePath, @NotNull String msg) {
        createFile(filePath);
        boolean success;
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new BufferedWriter(new FileWriter(filePath, true)));
            writer.println(msg);
            writer.flush();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return success;
    }

    /**
     * 清空文件夹，directory必须是文件夹; 文件夹只能用其他方式去删除
     */
    public final void clearDirectory(@NotNull File directory) throws IOException {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        File[] listFiles = directory.listFiles();
        if (listFiles == null) {
            throw new IOException("Failed to list contents of " + directory);
        }
        // A failure does not stop the loop: every entry is attempted and only the last IOException
        // is rethrown afterwards, so a partial failure still removes what it can.
        IOException exception = null;
        int i = 0;
        for (int length = listFiles.length; i < length; i++) {
            File file = listFiles[i];
            try {
                // Subfolders recurse through deleteFileOrThrow and deleteDirectory.
                deleteFileOrThrow(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Returns true when something already exists at the path, whether a file or a directory. Null,
     * or a parent folder that createFolder refuses, gives false.
     */
    public final boolean createFile(@Nullable File file) {
        boolean created = false;
        if (file != null) {
            if (!file.exists()) {
                // 首先保证路径创建好才行
                File parentFile = file;
                // getParent is null for a bare name such as "a.txt", which skips creation and
                // returns false.
                String folderPath = parentFile.getParent();
                if (folderPath != null && createFolder(folderPath)) {
                    try {
                        created = file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                created = true;
            }
        }
        return created;
    }

    public final void deleteDirectory(@NotNull File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }

        // A symbolic link is removed itself without being cleared, so the folder it points to
        // keeps its contents. A missing directory returns quietly above rather than throwing.
        if (!isSymbolicLink(directory)) {
            clearDirectory(directory);
        }

        // Throws when the emptied directory, or the link, cannot be removed.
        if (!directory.delete()) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    /**
     * Null and blank paths return false; a path that does not exist returns true.
     */
    public final boolean deletePath(@Nullable String path) {
        if (path == null || StringsKt.isBlank(path)) {
            return false;
        }

        File file = new File(path);
        boolean res = true;
        if (file.exists()) {
            // For folders the result is true only if the whole tree was deleted; the IOException
            // is printed, not thrown.
            if (file.isDirectory()) {
                res = false;
                try {
                    deleteDirectory(file);
                    res = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                res = file.delete();
            }
        }

        return res;
    }

    /**
     * Unlike deletePath, null or a missing file returns true, since there is nothing left to
     * delete. A folder error is printed and gives false.
     */
    public final boolean deleteFile(@Nullable File file) {
        boolean res = true;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                try {
                    deleteDirectory(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    res = false;
                }
            } else {
                res = file.delete();
            }
        }

        return res;
    }

    /**
     * 批量创建文件夹
     *
     * @param folderPath 文件路径
     */
    public final boolean createFolder(@NotNull String folderPath) {
        boolean isSuccess = false;
        // Paths shorter than 5 characters, such as "/tmp" or "/a", are refused with false before
        // the disk is touched.
        if (folderPath.length() < 5) {
            return false;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            isSuccess = folder.mkdirs();
        } else {
            // Anything already at the path counts as success, without checking that it is a
            // folder.
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Folders go through deleteDirectory. For a file, existence is recorded before deleting so
     * that a failed delete reports FileNotFoundException when the file was missing and IOException
     * otherwise.
     */
    public final void deleteFileOrThrow(@NotNull File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message2 = "Unable to delete file: " + file;
                throw new IOException(message2);
            }
        }
    }

    /**
     * Returns the path unchanged whether or not the folder could be created.
     */
    @NotNull
    public final String ensureFolder(@NotNull String folderPath) {
        createFolder(folderPath);
        return folderPath;
    }

    /**
     * Searches backwards for "." plus the extension from getExtension, so "archive.tar.gz" becomes
     * "archive". The index must be above 0, so ".bashrc" (extension "bashrc", match at 0) comes
     * back unchanged, and so does a name with no dot.
     */
    @NotNull
    public final String stripExtension(@NotNull String name) {
        int index = StringsKt.lastIndexOf(name, "." + getExtension(name), StringsKt.getLastIndex(name), false);
        if (index > 0) {
            String substring = name.substring(0, index);
            return substring;
        }
        return name;
    }

    /**
     * 返回私密文件夹的绝对路径
     *
     * @param folderName
     *            文件夹名称
     * @return 返回文件夹路径
     */
    @NotNull
    public final String getPrivateDir(@NotNull String folderName) throws IOException {
        // Context.getDir creates the folder if needed, so the createNewFile branch normally does
        // not run.
        File privateDirFile = ContextHolder.instance.getContext().getDir(folderName, Context.MODE_PRIVATE);
        if (!privateDirFile.exists()) {
            privateDirFile.createNewFile();
        }
        String path = privateDirFile.getAbsolutePath();
        return path;
    }

    /**
     * 安全的文件名称
     *
     * @param fileName
     *            原始文件名称
     * @param replacement
     *            替代字符串
     * @return 安全文件名称
     */
    @NotNull
    public final String sanitizeFileName(@NotNull String fileName, @NotNull String replacement) {
        // Each character in this class, ASCII and full-width punctuation alike, is replaced with
        // replacement, and spaces are replaced after that; the pattern is compiled on every call.
        // With "_", "my file?.txt" becomes "my_file_.txt", and because an ASCII dot is not in the
        // class the extension survives.
        Pattern r = Pattern.compile("[`~!@#$%^&*()+=|{}':;',//[//]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        java.util.regex.Matcher m = r.matcher(fileName);
        String result = m.replaceAll(replacement);
        return new Regex(" ").replace(result, replacement);
    }

    /**
     * 安全的文件名称
     *
     * @param fileName
     *            原始文件名称
     * @return 安全文件名称
     */
    @NotNull
    public final String sanitizeFileName(@NotNull String fileName) {
        // An empty replacement deletes the characters: "my file?.txt" becomes "myfile.txt".
        return sanitizeFileName(fileName, "");
    }

    /**
     * 判断文件是否是软链接
     *
     * @param file
     *            文件
     * @return 是否是软链接
     * @throws IOException
     *             if an error occurs visiting the file
     */
    public final boolean isSymbolicLink(@Nullable File file) throws IOException {
        // A null file throws NullPointerException with this message.
        Objects.requireNonNull(file, "File must not be null");
        // On Windows no file is ever reported as a link.
        if (isWindows()) {
            return false;
        }
        // Resolving the parent first means only the last path element can make the canonical and
        // absolute paths differ, so a file inside a linked folder is not itself reported as a
        // link.
        if (file.getParent() != null) {
            File fileInCanonicalParent = new File(file.getParentFile().getCanonicalFile(), file.getName());
            file = fileInCanonicalParent;
        }
        // Example: /data/link pointing to /data/real has canonical path /data/real but absolute
        // path /data/link, so the result is true.
        return !Objects.equals(file.getCanonicalFile(), file.getAbsoluteFile());
    }

    public final boolean isWindows() {
        return fileSeparator == '\\';
    }

    /**
     * isSrc is closed when the copy ends, by copyStreamWithProgress.
     */
    public final boolean copyStream(@NotNull InputStream isSrc, @NotNull File destFile) throws IOException {
        return copyStreamWithProgress(isSrc, destFile, null);
    }

    /**
     * Passes each line, without its terminator, to lineCallback. An exception from the callback is
     * printed and the next line is still read, while a read error is printed and ends reading. A
     * missing file throws from the FileReader constructor, which sits outside the try.
     */
    public final void readLines(@NotNull String filePath, @NotNull LineCallback lineCallback) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(new File(filePath)));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    String lineNotNull = line;
                    lineCallback.onLine(lineNotNull);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reader.close();
        }
    }

    /**
     * Takes ownership of isSrc and closes it in every case, including on failure.
     */
    public final boolean copyStreamWithProgress(
            @NotNull InputStream isSrc,
            @NotNull File destFile,
            @Nullable ProgressListener listener
    ) throws IOException {
        FileOutputStream fos = null;
        boolean success;
        // Writing to destFile plus ".cache" and renaming at the end keeps a partial copy from
        // appearing under the target name.
        File cacheFile = new File(destFile.getAbsolutePath() + ".cache");
        try {
            // A cache file left over from an earlier failed copy is removed first.
            deleteFile(cacheFile);
            createFile(cacheFile);
            fos = new FileOutputStream(cacheFile);
            // available() is only an estimate of what can be read without blocking. When it is 0,
            // no progress is reported, and reports stop once more than length bytes have arrived.
            int length = isSrc.available();
            byte[] buf = new byte[8192];
            int read;
            long received = 0;
            int lastPercent = 0;
            while ((read = isSrc.read(buf)) > 0) {
                fos.write(buf, 0, read);
                received += read;
                if (listener != null && length > 0 && received <= length) {
                    // Example: with length 100000, a first chunk of 8192 bytes gives percent 8 and
                    // onProgress(0.08). A report fires only when the whole percent changes, so
                    // there are at most 100 calls, and 0 is never reported.
                    int percent = (int)(received * 100L / length);
                    if (percent != lastPercent) {
                        listener.onProgress(percent / 100f);
                        lastPercent = percent;
                    }
                }
            }
            fos.flush();
            // When renameTo fails, the method returns false and the cache file stays in place.
            success = cacheFile.renameTo(destFile);
        } catch (Exception e) {
            // Any exception during the copy deletes the partial cache.
            deleteFile(cacheFile);
            e.printStackTrace();
            success = false;
        } finally {
            if (fos != null) {
                // Closing can throw, which is why the method declares IOException even though copy
                // errors are caught.
                fos.close();
            }
            isSrc.close();
        }
        return success;
    }

    /**
     * Appends the text as it is, with no line break added; the file and its folder are created
     * first. Returns false on any exception instead of throwing.
     */
    public final boolean appendText(@NotNull File file, @NotNull String text) {
        createFile(file);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
            writer.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole file read as UTF-8, or null when it cannot be read.
     */
    @Nullable
    public final String readFileText(@NotNull String filePath) {
        try {
            return new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the file's content with the text as UTF-8, creating the file and its folder first.
     * A null text writes an empty file.
     */
    public final boolean writeFileText(@Nullable String text, @NotNull String filePath) {
        File file = new File(filePath);
        // createFile fails for a bare file name or for a folder path under 5 characters, and then
        // nothing is written.
        if (!createFile(file)) {
            return false;
        }
        try {
            Files.write(file.toPath(), (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file in folderPath that a copy of srcPath (a path or a URI string) goes to: the source's
     * display name, inside the folder.
     */
    @NotNull
    public final File openFile(@NotNull String srcPath, @NotNull String folderPath) {
        Uri uri = UriUtil.INSTANCE.toUri(srcPath);
        // When UriUtil gives no URI for srcPath, it is treated as a plain path and its last name
        // element is used.
        String name = uri != null ? UriUtil.INSTANCE.getFileName(uri) : new File(srcPath).getName();
        return new File(ensureFolder(folderPath), name);
    }

    /**
     * Copies srcPath (a path or a URI string) into folderPath, unless a non-empty copy is already
     * there, and returns the copy's path; null when the source cannot be opened or copied.
     */
    @Nullable
    public final String getCachePath(@NotNull String srcPath, @NotNull String folderPath) {
        File destFile = openFile(srcPath, folderPath);
        // An existing non-empty file is reused as it is, without comparing it with the source.
        if (destFile.exists() && destFile.length() > 0) {
            return destFile.getAbsolutePath();
        }
        InputStream stream = UriUtil.INSTANCE.openStreamFromString(srcPath);
        if (stream == null) {
            return null;
        }
        try {
            // The stream is closed inside copyStreamWithProgress whether or not the copy succeeds.
            return copyStream(stream, destFile) ? destFile.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Receives the copied fraction from 0 to 1 in whole-percent steps, for example 0.08 at 8
     * percent.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }
}
