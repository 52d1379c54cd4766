package server;

/** The server stand-in's endpoints for 教师、证书持有人与推送 (issue 13). */
class HolderApi {

    static void register(Server server) {
    }
}
