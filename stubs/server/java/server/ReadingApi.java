package server;

/** The server stand-in's endpoints for 教材阅读 (issue 7). */
class ReadingApi {

    static void register(Server server) {
    }
}
