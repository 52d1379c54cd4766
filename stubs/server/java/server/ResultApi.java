package server;

/** The server stand-in's endpoints for 每周成果、我的水平、考前冲刺与支付 (issue 9). */
class ResultApi {

    static void register(Server server) {
    }
}
