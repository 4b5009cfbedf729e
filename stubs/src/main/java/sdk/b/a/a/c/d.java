package sdk.b.a.a.c;

/**
 * Stand-in for the push SDK's registration constants (obfuscated sdk.b.a.a.c.d), set when the
 * app registers.
 */
public final class d {

	/** The registered app id. */
	public static String l;

	/** The app key. */
	public static String m;
}
