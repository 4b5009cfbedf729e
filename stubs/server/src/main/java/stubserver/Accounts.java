package stubserver;

/**
 * The stand-in server's accounts, sessions and tokens, user info, descriptions, security questions, pay numbers, SMS codes (login and account interfaces).
 */
public final class Accounts {

    Accounts(StubServer server) {
    }
}
