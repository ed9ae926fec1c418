/*
 * An immutable key–value pair implementing Map.Entry, with prev and next links for chaining;
 * equality and hashing use both key and value, so neither may be null there, and setValue always
 * throws.
 */
package unnamed;

import java.util.Map;

public final class HashEntry implements Map.Entry
{
	public final Object key;
	public final Object value;
	public HashEntry prevEntry;
	public HashEntry nextEntry;

	public HashEntry(Object key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	@Override
	public final boolean equals(Object other)
	{
		boolean result = true;
		
		if (other != this)
		{
			if (!(other instanceof HashEntry))
			{
				result = false;
			}
			else
			{
				HashEntry entry = (HashEntry)other;
				
				result = key.equals(entry.key) && value.equals(entry.value);
			}
		}
		
		return result;
	}

	@Override
	public final Object getKey()
	{
		return key;
	}

	@Override
	public final Object getValue()
	{
		return value;
	}

	@Override
	public final int hashCode()
	{
		int hash1 = key.hashCode();
		int hash2 = value.hashCode();
		
		// XOR of the two hashes; e.g. a key hash of 6 and a value hash of 3 give 5.
		return hash1 ^ hash2;
	}

	@Override
	public final Object setValue(Object value)
	{
		throw new UnsupportedOperationException("An entry modification is not supported");
	}

	@Override
	public final String toString()
	{
		return key + "=" + value;
	}
}
