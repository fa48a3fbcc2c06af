/*
 * Gives the player random-access reads from a local file without decoding. The constructor opens
 * the file and records its size, readAt clamps, seeks and reads, and close releases the file.
 */
package app.media.datasource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource implements IMediaDataSource {

    public RandomAccessFile file;
    public long size;

    public FileMediaDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
    }

    @Override
    public void close() throws IOException {
        size = 0;
        if (file != null) {
            file.close();
            file = null;
        }
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int len) throws IOException {
        if (len == 0) {
            return 0;
        }

        // A request at or past the end of the file returns -1 as end of data.
        if (position > size - 1) {
            return -1;
        }

        int length;
        // Example: size 100, position 90 and len 20 are cut to 10 bytes, also bounded by the space
        // left in buffer.
        if (len + position < size) {
            length = len;
        } else {
            length = (int)(size - position);
            if (length > buffer.length - offset) {
                length = buffer.length - offset;
            }
        }

        if (length == 0) {
            return 0;
        }

        // Seeks only when the pointer is not already at position, which avoids a seek on
        // sequential reads.
        if (file.getFilePointer() != position) {
            file.seek(position);
        }

        return file.read(buffer, offset, length);
    }

}
