package sdk.b.a.a.f.d;

/**
 * Stand-in for the push SDK's event kinds (obfuscated sdk.b.a.a.f.d.c).
 */
public enum c {
	NETWORK_SWITCH
}
