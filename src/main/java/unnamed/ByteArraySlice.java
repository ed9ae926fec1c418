/*
 * Presents a range of a shared byte array as a ByteString without copying the bytes. It records
 * the backing array, a start offset and a length. Reads, hashing and output add the offset to
 * reach the right bytes. substring builds another slice over the same array, and contentEquals
 * compares the backing arrays directly when the other value is also array-based.
 */
package unnamed;

public final class ByteArraySlice extends ByteString
{
	/**
	 * The index is relative to the slice, so index 0 reads bytes[offset].
	 */
	public @Override byte byteAt(int index) { return bytes[offset + index]; }

	public @Override int partialHash(int h, int l) { return Hashing.partialHash(h, bytes, offset, l); }

	public @Override int size() { return length; }

	public @Override ByteString substring(int start, int endIndex)
	{
		// checkRange returns the new length; for a slice at offset 4, substring(2, 5) gives length
		// 3 and a new slice starting at backing index 6.
		int length = ByteString.checkRange(start, endIndex, this.length);
		ByteString result;
		// An empty range returns the shared EMPTY value instead of a zero-length slice.
		if(length == 0) result = ByteString.EMPTY;
		else
		{
			int offset = this.offset + start;
			result = new ByteArraySlice(bytes, offset, length);
		}
		return result;
	}

	public @Override void copyTo(byte[] target, int sourcePos){ System.arraycopy(bytes, offset, target, 0, sourcePos); }

	public @Override void writeTo(TerrainData output) throws OutputException { output.write(bytes, offset, length); }

	public @Override boolean contentEquals(ByteString other)
	{
		boolean result;
		// The fast path applies only to the two array-backed types; any other ByteString type is
		// asked to compare itself against this slice.
		if(other instanceof LiteralByteString || other instanceof ByteArraySlice)
		{
			int otherSize = other.size();

			int thisSize = this.length;
			// Only the first thisSize bytes of other are compared; a slice longer than other
			// throws IllegalArgumentException instead of returning false.
			if(thisSize <= otherSize)
			{
				if(thisSize <= other.size())
				{
					byte[] thisBytes = this.bytes;
					int thisOffset = this.offset;
					if(other instanceof LiteralByteString)
					{
						LiteralByteString literal = (LiteralByteString)other;
						// A literal's bytes always start at index 0 of its array.
						int otherOffset = 0;
						result = ByteString.equalsRange(thisBytes, thisOffset, literal.bytes, otherOffset, thisSize);
					}
					else
					{
						if(other instanceof ByteArraySlice)
						{
							ByteArraySlice s = (ByteArraySlice)other;
							result = ByteString.equalsRange(thisBytes, thisOffset, s.bytes, s.offset, thisSize);
						}
						else result = other.substring(0, thisSize).equals(this.substring(thisOffset, thisSize + thisOffset));
					}
				}
				else
				{
					StringBuilder b = new StringBuilder();
					b.append("Ran off end of other: 0, ");
					b.append(thisSize);
					b.append(", ");
					b.append(other.size());
					throw new IllegalArgumentException(b.toString());
				}
			}
			else
			{
				StringBuilder b = new StringBuilder();
				b.append("Length too large: ");
				b.append(thisSize);
				b.append(thisSize);
				throw new IllegalArgumentException(b.toString());
			}
		}
		else result = other.contentEquals(this);
		return result;
	}

	public final int offset;
	public final int length;
	public final byte[] bytes;
	/**
	 * The range off to off+l is checked against the array length before anything is stored; the
	 * array is kept by reference, so later writes to it show through the slice.
	 */
	public ByteArraySlice(byte[] array, int off, int l)
	{
		int end = off + l;
		ByteString.checkRange(off, end, array.length);
		this.bytes = array;
		this.offset = off;
		this.length = l;
	}
}
