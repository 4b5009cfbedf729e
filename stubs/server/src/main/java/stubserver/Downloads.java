package stubserver;

/**
 * The stand-in server's content downloads with Range, subscriptions (purchases), fascicles, update check and APK, plugins and videos.
 */
public final class Downloads {

    Downloads(StubServer server) {
    }
}
