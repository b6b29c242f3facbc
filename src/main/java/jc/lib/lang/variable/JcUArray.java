/*
 * Linear search by Objects.equals, so a null item matches a null element.
 */
package jc.lib.lang.variable;

import java.util.Objects;

public class JcUArray
{
	public static <T> boolean _contains(final T[] pArray, final T pItem)
	{
		for (final T t : pArray)
			if (Objects.equals(t, pItem)) return true;
		return false;
	}
}
