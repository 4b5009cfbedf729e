package stubserver;

/**
 * The stand-in server's article pages, periodical lists, .meb periodical files and the DRM endpoints.
 */
public final class Papers {

    Papers(StubServer server) {
    }
}
