package stubserver;

/**
 * The stand-in server's channel news lists, picture and document news, images, subscribed newspapers.
 */
public final class News {

    News(StubServer server) {
    }
}
