/*
 * Pairs an InputStream, possibly null, with a long length as an immutable value. equals, hashCode
 * and toString all use both fields.
 */
package app.util2;

import java.io.InputStream;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StreamWithLength {

    @Nullable
    public final InputStream inputStream;
    public final long length;

    public StreamWithLength(@Nullable InputStream inputStream, long length) {
        this.inputStream = inputStream;
        this.length = length;
    }

    @Nullable
    public final InputStream getInputStream() {
        return inputStream;
    }

    public final long getLength() {
        return length;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof StreamWithLength)) {
            return false;
        } else {
            StreamWithLength that = (StreamWithLength) other;
            // Streams compare with their own equals, which for InputStream is identity unless a
            // subclass overrides it. So two holders are equal only when they share the same stream
            // object and the same length.
            if (!Objects.equals(this.inputStream, that.inputStream)) {
                return false;
            } else {
                return this.length == that.length;
            }
        }
    }

    @Override
    public int hashCode() {
        InputStream stream = this.inputStream;
        // 31 times the stream's hash (0 for null), plus the length's hash, matching the fields
        // that equals compares.
        int result = (stream == null ? 0 : stream.hashCode()) * 31;
        return result + Long.hashCode(this.length);
    }

    @Override
    @NotNull
    public String toString() {
        // The text reads InputStreamWithLength, which is not the class name.
        return "InputStreamWithLength(inputStream=" + this.inputStream + ", length=" + this.length + ")";
    }
}
