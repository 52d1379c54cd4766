package server;

/** The server stand-in's endpoints for 社区 (issue 11). */
class CommunityApi {

    static void register(Server server) {
    }
}
