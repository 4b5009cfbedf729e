package sdk.b.a.a.f;

/**
 * Stand-in for the push SDK's login request to its push server (obfuscated sdk.b.a.a.f.d).
 */
public final class d_2 {
}
