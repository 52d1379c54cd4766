package server;

/** The server stand-in's endpoints for 练习与考试 (issue 8). */
class TopicApi {

    static void register(Server server) {
    }
}
