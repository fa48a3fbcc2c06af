/*
 * Gives the player random-access reads from a local file and decrypts each chunk as it is read.
 * The constructor opens the file read-only and records its length. readAt clamps the request,
 * seeks only when needed, reads, and then writes the decrypted bytes back over what it read. close
 * releases the file and sets size to 0, so any later read at position 0 or beyond returns -1.
 */
package app.media.datasource;

import com.jallarix.common.util.DataCryptionUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class DecryptingFileDataSource implements IMediaDataSource {

    /**
     * 1 selects decrypt_data, which also takes the read position; any other value selects
     * decrypt_plk_data.
     */
    public int decryptMode;

    public RandomAccessFile file;
    public long size;

    public DecryptingFileDataSource(File file, int mode) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
        decryptMode = mode;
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

        // A read at or past the end of the file returns -1 to signal end of data.
        if (position > size - 1) {
            return -1;
        }

        int length;
        // Reads that run past the end are shortened to the bytes left. Example: size 100, position
        // 90 and len 20 give length 10, which is also capped by the room left in buffer after
        // offset.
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

        // Sequential reads leave the file pointer at the right place, so the seek is skipped.
        if (file.getFilePointer() != position) {
            file.seek(position);
        }

        int read = file.read(buffer, offset, length);
        if (read > 0) {
            DataCryptionUtil util = new DataCryptionUtil();
            byte[] chunk = new byte[read];
            // Only the bytes actually read are copied out, so decryption sees exactly this chunk.
            // For mode 1 the position is cast to int.
            System.arraycopy(buffer, offset, chunk, 0, read);
            byte[] source;
            if (decryptMode == 1)
                source = util.decrypt_data((int)position, chunk);
            else
                source = util.decrypt_plk_data(chunk);
            // Assumes the decrypted array holds at least read bytes; they replace the raw bytes in
            // place.
            System.arraycopy(source, 0, buffer, offset, read);

        }

        return read;
    }

}
