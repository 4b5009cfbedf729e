package sdk.b.a.a.f.d;

/**
 * Stand-in for the push SDK's event recorder (obfuscated sdk.b.a.a.f.d.a).
 */
public final class a {

	private static a instance;

	/** The last event recorded. */
	public c last;

	public static a a() {
		if (instance == null) {
			instance = new a();
		}
		return instance;
	}

	public final void a(c event) {
		last = event;
	}
}
