package server;

/** The server stand-in's endpoints for 我的 (issue 12). */
class MineApi {

    static void register(Server server) {
    }
}
