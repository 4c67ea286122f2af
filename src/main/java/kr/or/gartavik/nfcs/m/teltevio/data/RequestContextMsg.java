/*
 * Mutable holder for user, system, biometric type, model, device and device-hash values plus a
 * transaction string. Each field is filled by its own setter after the no-argument constructor,
 * and the class exposes no getters.
 */
package kr.or.gartavik.nfcs.m.teltevio.data;

public class RequestContextMsg {

    private String USERNAME;
    private String SYSTEMID;
    private String BIOTYPE;
    private String MODEL;
    private String DEVICE;
    private String DEVICEHASH;

    private String transaction;

    /**
     * Leaves every field null until its setter is called.
     */
    public RequestContextMsg() {
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public void setSYSTEMID(String SYSTEMID) {
        this.SYSTEMID = SYSTEMID;
    }

    public void setBIOTYPE(String BIOTYPE) {
        this.BIOTYPE = BIOTYPE;
    }

    public void setMODEL(String MODEL) {
        this.MODEL = MODEL;
    }

    public void setDEVICE(String DEVICE) {
        this.DEVICE = DEVICE;
    }

    public void setDEVICEHASH(String DEVICEHASH) {
        this.DEVICEHASH = DEVICEHASH;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }
}
