package jc.lib.lang.app;

public class JcUApp
{
	private static Class<?>		sAppClass;
	private static JcAppInfo	sAppInfo;

	/**
	 * Records the calling class (the program's main class) and its {@link JcAppInfo}.
	 */
	public static void init()
	{
		sAppClass = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
		sAppInfo = sAppClass.getAnnotation(JcAppInfo.class);
	}

	public static Class<?> getAppClass()
	{
		return sAppClass;
	}

	public static JcAppInfo getAppInfo()
	{
		return sAppInfo;
	}

	public static String getVersion(final JcAppInfo pInfo)
	{
		return pInfo.bVMjr() + "." + pInfo.cVMnr() + "." + pInfo.dVSec();
	}
}
