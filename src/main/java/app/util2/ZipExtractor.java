/*
 * Extracts the zip at srcPath into dstPath and decodes entry names with the given charset, or
 * UTF-8 when none is given. Each entry's target is checked against the destination before anything
 * is created, and entries that resolve outside it are skipped. Returns the files written, without
 * directories. Errors are only printed and end the extraction, leaving a partial list.
 */
package app.util2;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    public static List<File> unzip(String srcPath, @Nullable Charset charset, String dstPath) {
        List<File> list = new ArrayList<>(5);
        ZipInputStream zin = null;
        FileOutputStream out = null;
        try {
            if(charset == null) {
                charset = StandardCharsets.UTF_8;
            }
            zin = new ZipInputStream(new FileInputStream(srcPath), charset);
            // Root for the containment check on every entry.
            File baseDir = new File(dstPath + File.separator);
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    //文件夹：先拼接目录，然后创建
                    String unzipPath = dstPath + File.separator + entry.getName().substring(0, entry.getName().length() - 1);
                    File dir = new File(unzipPath);
                    // Canonical paths resolve ".." segments, so an entry such as "../x" lands
                    // outside the destination and is skipped.
                    if (!isInside(baseDir, dir)) {
                        continue;
                    }
                    dir.mkdirs();
                } else {
                    String unzipPath = dstPath + File.separator + entry.getName();
                    File file = new File(unzipPath);
                    if (!isInside(baseDir, file)) {
                        continue;
                    }
                    //文件：先创建目录，然后创建文件
                    File parentDir = file.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    // One stream variable is reused across entries. It is closed after each file,
                    // and the finally block closes whichever one an exception left open.
                    out = new FileOutputStream(file);    //创建文件对应的输出流
                    int len;
                    byte[] buffer = new byte[1024];
                    //将读取的内容输出到文件中
                    while ((len = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                    // A file is only listed once it has been fully written, so a file cut off by
                    // an exception is left out.
                    list.add(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    private static boolean isInside(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps "/data/out" from matching a sibling such as
        // "/data/outside/x".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // The second test accepts a target that is the base directory itself.
        return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
    }
}
