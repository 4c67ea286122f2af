/*
 * Common response fields, with statusCode defaulting to -100 and httpResCode to 0.
 */
package kr.or.gartavik.nfcs.m.teltevio.data;

public class BasePostResponseData {

    public int statusCode = -100;
    public int httpResCode = 0;
    public String httpResMsg;
    public String Description;

}
