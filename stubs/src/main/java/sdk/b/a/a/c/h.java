package sdk.b.a.a.c;

/**
 * Stand-in for the push SDK's session state (obfuscated sdk.b.a.a.c.h).
 */
public final class h {

	/** Whether the session with the push server is logged in; never, without a push server. */
	public static boolean L;

	/** When the last heartbeat went out. */
	public static long R;

	public static String clientId;

	/** The client id. */
	public static String g() {
		return clientId;
	}
}
