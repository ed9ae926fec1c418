/*
 * Identifies a reflected method by an index plus its name, and makes the method accessible when
 * the key is built.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodKey
{
	@Override
	public boolean equals(Object obj)
	{
		boolean result;
		if(this == obj) return true;
		if(obj instanceof MethodKey)
		{
			MethodKey k = (MethodKey) obj;
			// Parameter types and declaring class are ignored, so overloads that share a name and
			// index are equal keys.
			result = this.index == k.index && this.method.getName().equals(k.method.getName());
		}
		else result = false;
		return result;
	}
	public @Override int hashCode() { return index * 31 + method.getName().hashCode(); }
	public final Method method;
	public final int index;
	public MethodKey(int index, Method m)
	{
		this.index = index;
		this.method = m;
		m.setAccessible(true);
	}
}
