package d;

import javax.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.ByteString;

public abstract class b0 {
    @Nullable public abstract MediaType b();

    /**
     * Returns the number of bytes that will be written to {@code sink} in a call to {@link #f},
     * or -1 if that count is unknown.
     */
    public long a() {
        return -1;
    }

    /** Writes the content of this body to {@code sink}. */
    public abstract void f(BufferedSink sink) throws IOException;

    /** Returns a new body that writes {@code content}. */
    public static b0 c(
            @Nullable final MediaType contentType, final ByteString content) {
        return new b0() {
            @Nullable @Override
            public MediaType b() {
                return contentType;
            }

            @Override
            public long a() {
                return content.size();
            }

            @Override
            public void f(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }

    /** Returns a new body that writes all of {@code content}. */
    public static b0 d(@Nullable final MediaType contentType, byte[] content) {
        // content.length is read here, so a null array throws before reaching the explicit check
        // in e.
        return e(contentType, content, 0, content.length);
    }

    /** Returns a new body that writes {@code byteCount} bytes of {@code content} from {@code offset}. */
    public static b0 e(
            @Nullable final MediaType contentType, final byte[] content, final int offset,
            final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        Util.checkOffsetAndCount(content.length, offset, byteCount);
        // The array is captured, not copied, so later changes to it alter what f writes.
        return new b0() {
            @Nullable @Override
            public MediaType b() {
                return contentType;
            }

            @Override
            public long a() {
                // Reports the slice length, not the array length. For example, offset 2 and
                // byteCount 3 on a 10-byte array gives 3.
                return byteCount;
            }

            @Override
            public void f(BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }
}
