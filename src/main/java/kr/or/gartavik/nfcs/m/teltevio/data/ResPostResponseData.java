/*
 * Response with no fields beyond the base, and toString reports only statusCode.
 */
package kr.or.gartavik.nfcs.m.teltevio.data;

public class ResPostResponseData extends BasePostResponseData {

    @Override
    public String toString() {
        return "ResPostResponseData{" + "statusCode=" + statusCode + '}';
    }
}
