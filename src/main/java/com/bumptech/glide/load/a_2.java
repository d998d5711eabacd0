/*
 * Asks an ordered list of image header parsers for an image's orientation or image type, reading
 * from a ByteBuffer, an InputStream or a ParcelFileDescriptorRewinder. Each public overload wraps
 * its source in a one-parser callback (g_2 for orientation, h_2 for type) and passes it to a or b,
 * which try the parsers in list order and stop at the first definite answer. The stream overloads
 * mark the stream once and reset it after every parser, so each parser starts from the same byte.
 * The descriptor overloads open a new buffered stream per parser and call rewindAndGet after each
 * attempt. A null ByteBuffer or stream returns -1 or UNKNOWN without consulting any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class a_2 {

    /**
     * Binds one source to a single parser call, so a can loop over parsers without knowing which
     * kind of source is being read.
     */
    public interface g_2 {
        int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Type counterpart of g_2, consumed by b in the same way.
     */
    public interface h_2 {
        ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool bufferPool) throws IOException {
        // A null buffer gives -1, the same value a returns when no parser knows the orientation,
        // so callers handle both cases alike.
        if (byteBuffer == null) {
            return -1;
        }
        return a(list, new g_2() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getOrientation(byteBuffer, bufferPool);
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool bufferPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // The reset in the callback needs mark support, so a stream without it is wrapped in a
        // RecyclableBufferedInputStream that takes its buffers from bufferPool.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, bufferPool);
        }
        // Marks once, before any parser reads, with a read limit of 5242880 bytes. Under the
        // InputStream contract, reset may fail if a parser reads past that limit.
        inputStream.mark(5242880);
        // The parameter is reassigned above, so the anonymous class needs this separate final
        // reference to capture.
        final InputStream markableStream = inputStream;
        return a(list, new g_2() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markableStream, bufferPool);
                } finally {
                    // Resetting in finally returns the stream to the mark even when a parser
                    // throws or stops early. The next parser, and the caller afterwards, then read
                    // from the start.
                    markableStream.reset();
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool bufferPool) throws IOException {
        return a(list, new g_2() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                // Starts as null so the catch block can tell whether the stream was opened before
                // the failure.
                InputStream inputStream = null;
                int orientation;
                try {
                    // Each parser gets its own newly opened stream over the descriptor returned by
                    // rewindAndGet, buffered through bufferPool.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), bufferPool);
                    orientation = imageHeaderParser.getOrientation(inputStream, bufferPool);
                } catch (Throwable e) {
                    // A failure while closing is swallowed, so the Throwable that is rethrown is
                    // the original one from opening or parsing.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // rewindAndGet runs after every attempt, on failure here and on success below,
                    // before control leaves the callback.
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw e;
                }
                try {
                    // inputStream cannot be null here, because the assignment that opens it
                    // succeeded.
                    inputStream.close();
                } catch (IOException ignored) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    // Returns the first orientation a parser reports, or -1 if none knows it.
    public static int a(List<ImageHeaderParser> list, g_2 orientationGetter) throws IOException {
        // Parsers are asked in list order, so earlier ones take priority. For example, if the
        // answers are -1 and then 6, the result is 6 and any later parser is never called. An
        // empty list gives -1, and an exception from a parser stops the loop and propagates.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationGetter.getOrientation(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        // A null buffer is reported as UNKNOWN, the same value b returns when no parser recognises
        // the data.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return b(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool bufferPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Same mark and reset scheme as the stream orientation overload: wrap if needed, mark
        // once, then reset after each parser.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, bufferPool);
        }
        inputStream.mark(5242880);
        final InputStream markableStream = inputStream;
        return b(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markableStream);
                } finally {
                    // Reset in finally so every parser sees the stream from its start.
                    markableStream.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool bufferPool) throws IOException {
        return b(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    // Same per-parser open, close and rewind sequence as the descriptor
                    // orientation overload.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), bufferPool);
                    type = imageHeaderParser.getType(inputStream);
                } catch (Throwable e) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw e;
                }
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }

    // Returns the first known type a parser reports, or UNKNOWN if none recognises it.
    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> list, h_2 typeGetter) throws IOException {
        // An empty list gives UNKNOWN. The first non-UNKNOWN answer wins, and a parser exception
        // ends the search.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = typeGetter.getType(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
