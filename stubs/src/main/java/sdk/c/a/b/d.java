package sdk.c.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push SDK's connection to its push server (obfuscated sdk.c.a.b.d). There is
 * no push server, so none is ever open.
 */
public final class d {

	private static d current;

	private final List<sdk.b.a.a.f.d_2> pending = new ArrayList<sdk.b.a.a.f.d_2>();

	/** The open connection, or null. */
	public static d c() {
		return current;
	}

	/** Queues a login request. */
	public final void a(sdk.b.a.a.f.d_2 request) {
		pending.add(request);
	}

	/** Sends the queued requests. */
	public final void d() {
		pending.clear();
	}
}
