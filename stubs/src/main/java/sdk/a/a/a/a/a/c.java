package sdk.a.a.a.a.a;

/**
 * Stand-in for the push SDK's heartbeat callback (obfuscated sdk.a.a.a.a.a.c).
 */
public final class c {
}
