package stubserver;

/**
 * The stand-in server's notify counts, push tokens, recommendations and user settings.
 */
public final class Notices {

    Notices(StubServer server) {
    }
}
