package server;

/** The server stand-in's endpoints for 学习首页 (issue 6). */
class StudyApi {

    static void register(Server server) {
    }
}
