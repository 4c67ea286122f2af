package com.ml.cloudocr;

// 문서 촬영 요청 파라미터 (camera(param) JSON)
public class MobileScanParamData {
    public String docType;
    public String grtno;
}
