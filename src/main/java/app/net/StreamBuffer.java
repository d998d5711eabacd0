package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte queue between the socket and the packet parser: the receive loop writes what the socket
 * gives through the WriteStream, and reads whole packets back through the ReadStream, which can
 * also peek at a header without taking it. A negative size means no limit.
 */
public class StreamBuffer {
	private final int maxSize;
	private byte[] data = new byte[4096];
	private int start = 0;
	private int end = 0;
	private final ReadStream readStream = new ReadStream();
	private final WriteStream writeStream = new WriteStream();

	public StreamBuffer(int maxSize) {
		this.maxSize = maxSize;
	}

	public InputStream getInputStream() {
		return readStream;
	}

	public OutputStream getOutputStream() {
		return writeStream;
	}

	public synchronized void clear() {
		start = 0;
		end = 0;
	}

	public synchronized int size() {
		return end - start;
	}

	private synchronized void put(byte[] b, int off, int len) throws IOException {
		if (maxSize >= 0 && size() + len > maxSize) {
			throw new IOException("StreamBuffer full: " + (size() + len) + " > " + maxSize);
		}
		if (end + len > data.length) {
			int size = size();
			byte[] target = data;
			if (size + len > data.length) {
				target = new byte[Math.max(data.length * 2, size + len)];
			}
			System.arraycopy(data, start, target, 0, size);
			data = target;
			start = 0;
			end = size;
		}
		System.arraycopy(b, off, data, end, len);
		end += len;
	}

	private synchronized int take(byte[] b, int off, int len, boolean remove) {
		int n = Math.min(len, size());
		System.arraycopy(data, start, b, off, n);
		if (remove) {
			start += n;
			if (start == end) {
				start = 0;
				end = 0;
			}
		}
		return n;
	}

	public class ReadStream extends InputStream {

		@Override
		public int read() {
			byte[] one = new byte[1];
			return take(one, 0, 1, true) == 1 ? (one[0] & 0xff) : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) {
			if (len == 0) {
				return 0;
			}
			int n = take(b, off, len, true);
			return n == 0 ? -1 : n;
		}

		/**
		 * Copies up to len bytes without taking them out of the buffer.
		 */
		public int peek(byte[] b, int off, int len) {
			return take(b, off, len, false);
		}

		@Override
		public int available() {
			return size();
		}

		@Override
		public long skip(long n) {
			synchronized (StreamBuffer.this) {
				int skipped = (int) Math.max(0, Math.min(n, size()));
				start += skipped;
				if (start == end) {
					start = 0;
					end = 0;
				}
				return skipped;
			}
		}
	}

	public class WriteStream extends OutputStream {

		@Override
		public void write(int b) throws IOException {
			put(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			put(b, off, len);
		}
	}
}
