/*
 * Response carrying a uafRequest string, and toString shows only statusCode and uafRequest.
 */
package kr.or.gartavik.nfcs.m.teltevio.data;

public class ReqPostResponseData extends BasePostResponseData{

    public String uafRequest;

    @Override
    public String toString() {
        return "ReqPostResponseData{" + "statusCode=" + statusCode + ", " + "uafRequest='" + uafRequest + '\'' + '}';
    }
}
