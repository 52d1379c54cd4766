package server;

/** The server stand-in's endpoints for 账号与会话 (issue 5). */
class AccountApi {

    static void register(Server server) {
    }
}
