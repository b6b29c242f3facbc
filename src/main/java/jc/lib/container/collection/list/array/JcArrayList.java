/*
 * An ArrayList whose toArray(Class) builds, by reflection, an array of the given component type
 * that is sized to the list.
 */
package jc.lib.container.collection.list.array;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class JcArrayList<T> extends ArrayList<T>
{
	private static final long serialVersionUID = -1490513587422946226L;

	public void addItem(final T pItem)
	{
		add(pItem);
	}

	@SuppressWarnings("unchecked")
	public T[] toArray(final Class<T> pClass)
	{
		return toArray((T[]) Array.newInstance(pClass, size()));
	}
}
