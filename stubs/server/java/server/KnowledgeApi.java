package server;

/** The server stand-in's endpoints for 法规库与问答 (issue 10). */
class KnowledgeApi {

    static void register(Server server) {
    }
}
