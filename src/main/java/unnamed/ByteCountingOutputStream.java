/*
 * Discards all written bytes and only adds their number to count, so output size can be measured
 * without storing it.
 */
package unnamed;

import java.io.OutputStream;

public final class ByteCountingOutputStream
	extends OutputStream {
	public long count;

	@Override
	public final void write(byte[] buffer, int offset, int length) {
		// The final test catches int overflow: offset 10 with length Integer.MAX_VALUE wraps
		// negative and is rejected.
		if (offset >= 0
			&& offset <= buffer.length
			&& length >= 0
			&& offset + length <= buffer.length
			&& offset + length >= 0) {
			this.count += (long) length;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public final void write(byte[] buffer) {
		this.count += (long) buffer.length;
	}

	@Override
	public final void write(int b) {
		++this.count;
	}
}
