/*
 * Holder for a one-argument callback type, used by JcEvent listeners.
 */
package jc.lib.lang.lambdas;

public class JcULambda
{
	@FunctionalInterface
	public interface JcLambda_T<T>
	{
		void run(T pT);
	}
}
