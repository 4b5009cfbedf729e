package stubserver;

/**
 * The stand-in server's web pages the client loads and the link interfaces (bindWeibo, getLink, getPersonalLinkList).
 */
public final class Pages {

    Pages(StubServer server) {
    }
}
