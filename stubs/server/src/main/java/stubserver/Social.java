package stubserver;

/**
 * The stand-in server's comments, feedback, shares, gifts and ratings.
 */
public final class Social {

    Social(StubServer server) {
    }
}
