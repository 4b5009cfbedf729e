package stubserver;

/**
 * The stand-in server's the channel catalog, the splash/welcome data and the weather pages of the start.
 */
public final class Catalog {

    Catalog(StubServer server) {
    }
}
