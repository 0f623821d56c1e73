/*
 * Stream helpers. readString and readText chain down to copy through a Reader and a StringWriter.
 * copy moves bytes or chars until end of stream, and synchronizedStream wraps an OutputStream so
 * every call holds one lock. None of these methods close the streams they are given except
 * close(Closeable), so callers keep ownership.
 */
package com.brivovia.payment.lib.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtil {
    /**
     * Each write, flush and close runs inside synchronized(lock), so writes from several threads
     * sharing a lock never interleave within one call.
     */
    private static class SyncOutputStream extends OutputStream {

        private OutputStream out;
        private Object lock;

        SyncOutputStream(OutputStream out) {
            // With no lock given, the wrapped stream itself is used as the monitor.
            this(out, out);
        }

        SyncOutputStream(OutputStream out, Object lock) {
            this.out = out;
            this.lock = lock;
        }

        @Override
        public void close() throws IOException {
            synchronized (lock) {
                out.close();
            }
        }

        @Override
        public void flush() throws IOException {
            synchronized (lock) {
                out.flush();
            }
        }

        @Override
        public void write(int b) throws IOException {
            synchronized (lock) {
                out.write(b);
            }
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            synchronized (lock) {
                out.write(buffer);
            }
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
                throws IOException {
            synchronized (lock) {
                out.write(buffer, offset, count);
            }
        }
    }

    /**
     * Default byte buffer for copy(InputStream, OutputStream); the char copy uses its own 4 KiB
     * default.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    public static OutputStream synchronizedStream(OutputStream out) {
        return new SyncOutputStream(out);
    }

    public static OutputStream synchronizedStream(OutputStream out, Object lock) {
        return new SyncOutputStream(out, lock);
    }

    public static String readString(InputStream in) throws IOException {

        // A null charset means the platform default charset, and -1 selects the default buffer
        // size.
        return readString(in, (String) null, -1);
    }

    public static String readString(InputStream in, String charset)
            throws IOException {

        return readString(in, charset, -1);
    }

    public static String readString(InputStream in, String charset,
            int bufferSize) throws IOException {

        Reader reader = null;
        // charset must name a supported encoding, or the constructor throws
        // UnsupportedEncodingException.
        if (charset == null) {
            reader = new InputStreamReader(in);
        } else {
            reader = new InputStreamReader(in, charset);
        }

        return readString(reader, bufferSize);
    }

    public static String readString(Reader reader) throws IOException {

        return readString(reader, -1);
    }

    public static String readString(Reader reader, int bufferSize)
            throws IOException {

        StringWriter writer = new StringWriter();
        // Reads until end of stream, so the whole content is held in memory.
        copy(reader, writer, bufferSize);

        return writer.toString();
    }

    /**
     * The whole stream as UTF-8 text.
     */
    public static String readText(InputStream in) throws IOException {
        return readString(in, "UTF-8");
    }

    /**
     * Closes the stream, if any, and ignores a failure to.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void copy(InputStream in, OutputStream out)
            throws IOException {

        copy(in, out, -1);
    }

    public static void copy(InputStream in, OutputStream out, int bufferSize)
            throws IOException {

        // -1 means the default. Any other value is used unchanged as the array length, so callers
        // must pass a positive size.
        if (bufferSize == -1) {
            bufferSize = BUFFER_SIZE;
        }

        byte[] buf = new byte[bufferSize];
        int bytesRead = -1;
        // Loops until read returns a negative count; a read of 0 bytes writes nothing and
        // continues.
        while ((bytesRead = in.read(buf)) >= 0) {
            out.write(buf, 0, bytesRead);
        }
    }

    public static void copy(Reader reader, Writer writer) throws IOException {

        copy(reader, writer, -1);
    }

    public static void copy(Reader reader, Writer writer, int bufferSize)
            throws IOException {

        if (bufferSize == -1) {
            // The char default is 4 * 1024 = 4096 chars, half the byte buffer's 8192.
            bufferSize = 4 * 1024;
        }

        char[] buf = new char[bufferSize];
        int charsRead = -1;
        // Ends only on a negative count, so a Reader that keeps returning data keeps the loop
        // going.
        while ((charsRead = reader.read(buf)) >= 0) {
            writer.write(buf, 0, charsRead);
        }
    }
}
