/*
 * Gives the player bytes from a URL through one forward-only stream. URLs starting with "http" are
 * fetched with an open-ended Range request through HttpClientUtil's client, and other strings are
 * opened with UriUtil. readAt compares the requested offset with streamPosition: a local stream
 * skips forward, while an HTTP forward jump or any backward jump closes the stream and opens a new
 * one at the new offset. Bytes read are decrypted by DataCryptionUtil according to decryptMode.
 * Old streams are closed on a background task while the fields are cleared at once.
 */
package app.media.datasource;

import kotlin.text.StringsKt;
import app.dict.newword.HttpClientUtil;

import app.util2.StreamWithLength;
import app.utils2.UriUtil;

import com.jallarix.common.util.DataCryptionUtil;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.Pair;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;


import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import util.NumberUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public final class HttpMediaDataSource implements IMediaDataSource {

    /**
     * True when the URL starts with "http" in any case, which also covers https.
     */
    public final boolean isHttp;
    public final int decryptMode;

    @NotNull
    public final String url;
    /**
     * Total size of the resource; 0 means unknown and makes getSize try to open the stream.
     */
    public long contentLength;

    @Nullable
    public InputStream stream;
    /**
     * Absolute offset of the next byte the current stream will deliver.
     */
    public long streamPosition;

    /**
     * Guards openStream. It is set even when opening failed, so no retry happens until readAt
     * clears it.
     */
    public boolean opened;
    /**
     * Last offset passed to readAt; openStream starts the new stream here.
     */
    public long position;

    // Closes the current stream in the background and resets the read position.
    public final void closeStreamAsync() {
        // Takes the old stream before the fields are cleared, so the background task closes that
        // stream while a new one can be opened at once.
        final InputStream toClose = getStream(this);
        final class CloseStreamTask extends Lambda implements Function1 {
            public CloseStreamTask() {
                super(1);
            }

            public final void execute2(@NotNull AnkoAsyncContext<HttpMediaDataSource> asyncContext) {
                try {
                    Intrinsics.checkNotNullParameter(asyncContext, "$this$doAsync");

                    InputStream stream = toClose;
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    // Rethrows the IOException from close unchecked, so it escapes the task's
                    // non-throwing invoke.
                    throw this.<RuntimeException>rethrow(e);
                }
            }

            @Override
            public Object invoke(Object context) {
                this.execute2((AnkoAsyncContext) context);
                return Unit.INSTANCE;
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        // Runs the close in the background; the fields below are reset without waiting for it.
        AsyncKt.doAsync(this, null, new CloseStreamTask());
        this.stream = null;
        this.streamPosition = 0;
    }

    public final void openStream() throws IOException {
        if (!this.opened && this.stream == null) {
            if (this.isHttp) {
                StreamWithLength result = this.requestRange(this.url, this.position);
                // A missing response or a zero length leaves stream null and contentLength
                // unchanged.
                if (result != null && result.getLength() > (long)0) {
                    this.contentLength = result.getLength();
                    this.stream = result.getInputStream();
                }
            } else {
                InputStream stream = UriUtil.INSTANCE.openStreamFromString(this.url);
                if (stream != null) {
                    // The size comes from available() on the freshly opened stream.
                    this.contentLength = (long)stream.available();
                    this.stream = stream;
                    // A local stream always starts at 0, so it is skipped ahead to the requested
                    // offset.
                    if (this.position > (long)0) {
                        this.skipTo(stream, this.position);
                        this.streamPosition = this.position;
                    }
                }
            }

            this.opened = true;
        }
    }

    @Nullable
    public final StreamWithLength requestRange( String url,   long position) throws IOException {
        // Asks for everything from position to the end; HTTP header names are case-insensitive.
        Request.Builder builder = (new Request.Builder()).header("RANGE", "bytes=" + position + '-');
        Request request = builder.url(url).build();
        Response response = HttpClientUtil.getHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            for (Pair header : response.headers()) {
            }

            // Falls back to the body's own length when the Content-Length header is absent, and a
            // null body gives 0.
            long length = Util.headersContentLength(response);
            if (length < (long) 1) {
                ResponseBody body = response.body();
                length = NumberUtils.orZero(body == null ? null : Long.valueOf(body.contentLength())).longValue();
            }

            if (length > (long)0) {
                ResponseBody body = response.body();
                InputStream stream = body != null ? body.byteStream() : null;
                if (stream != null) {
                    // The response holds only the bytes from position onward, so adding position
                    // gives the full size. Example: position 1000 with a Content-Length of 9000
                    // records 10000.
                    return new StreamWithLength(stream, length + position);
                }
            }
        }
        // Failed or empty responses are closed, and null tells openStream that nothing was opened.
        response.close();
        return null;
    }

    public final void skipTo( InputStream stream,   long position) throws IOException {
        if (stream != null) {
            long count;
            long skipped;
            // skip may move fewer bytes than asked, so it repeats until position bytes are
            // consumed or the stream ends.
            for(count = (long)0; count < position; count += skipped) {
                skipped = stream.skip(position - count);
                if (skipped <= 0) {
                    // When skip moves nothing, reading one byte tells a stall apart from end of
                    // stream, and -1 stops the loop.
                    if (stream.read() < 0) {
                        break;
                    }
                    skipped = 1L;
                }
            }
        }

    }

    @Override
    public void close() {
        // Clearing contentLength makes the next getSize reopen the stream to learn the size again.
        this.contentLength = 0L;
        this.closeStreamAsync();
    }

    @Override
    public long getSize() throws IOException {
        long size = this.contentLength;
        if (size > (long)0) {
            return this.contentLength;
        } else {
            this.openStream();
            size = this.contentLength;
            // -1 reports a size that is still unknown after trying to open the stream.
            return size > (long)0 ? this.contentLength : -1L;
        }
    }

    @Override
    public int readAt(long position, @NotNull byte[] buffer, int offset, int len) throws IOException {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        // Stored before openStream so that any stream opened during this call starts at this
        // offset.
        this.position = position;
        if (len == 0) {
            return 0;
        }

        this.openStream();
        InputStream stream = this.stream;
        if (stream == null) {
            return -1;
        }

        long size = this.contentLength;
        // A request at or past the known end returns -1.
        if (position > size - (long)1) {
            return -1;
        }

        int length = len;
        // Example: size 10000, position 9990 and len 4096 are cut to 10 bytes, also bounded by the
        // room left in buffer.
        if (position + (long) len >= size) {
            length = (int)(size - position);
            if (length > buffer.length - offset) {
                length = buffer.length - offset;
            }
        }

        if (length == 0) {
            return 0;
        }

        long current = this.streamPosition;
        if (current < position) {
            if (this.isHttp) {
                // reopen the HTTP stream at the requested range
                this.closeStreamAsync();
                this.opened = false;
                this.openStream();
                if (this.stream == null) {
                    return -1;
                }
            } else {
                // The stream sits at current, so only the gap to position is skipped.
                this.skipTo(stream, position - current);
            }
            this.streamPosition = position;
        } else if (current > position) {
            // seeking backwards needs a fresh stream
            this.closeStreamAsync();
            this.opened = false;
            this.openStream();
            if (this.stream == null) {
                return -1;
            }
            this.streamPosition = position;
        }

        InputStream source = this.stream;
        Intrinsics.checkNotNull(source);
        // May return fewer than length bytes; streamPosition then advances by the count actually
        // read.
        int result = source.read(buffer, offset, length);
        if (result > 0) {
            this.streamPosition += result;

            // The whole buffer is passed to decryption, and only the result bytes starting at
            // offset are copied back over the raw data.
            DataCryptionUtil util = new DataCryptionUtil();
            byte[] decrypted;
            if (this.decryptMode == 1) {
                decrypted = util.decrypt_data((int)position, buffer);
            } else {
                decrypted = util.decrypt_plk_data(buffer);
            }

            System.arraycopy(decrypted, offset, buffer, offset, result);
        }

        return result;
    }

    public HttpMediaDataSource(@NotNull String mUrl,   int decryptMode) {
        super();
        Intrinsics.checkNotNullParameter(mUrl, "mUrl");
        this.url = mUrl;
        this.decryptMode = decryptMode;
        // Lowercased only so the http check ignores case; url keeps its original form.
        String lowerUrl = mUrl.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerUrl, "this as java.lang.String).toLowerCase()");
        this.isHttp = StringsKt.startsWith(lowerUrl, "http", false);
    }


    /**
     * Static reader of the current stream, used by closeStreamAsync to capture the stream before
     * it is cleared.
     */
    public static final InputStream getStream( HttpMediaDataSource dataSource) {
        return dataSource.stream;
    }
}
