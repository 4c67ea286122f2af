/*
 * Pairs an operation string with a RequestContextMsg, both fixed at construction with no
 * accessors.
 */
package kr.or.gartavik.nfcs.m.teltevio.data;

public class RequestMsg {

    private String op;
    private RequestContextMsg context;

    public RequestMsg(String op, RequestContextMsg requestContextMsg) {
        this.op = op;
        this.context = requestContextMsg;
    }
}
