/*
 * A mutable holder for the identifiers and tokens of one verification exchange: two request
 * sequence numbers, a picture token, a general token, an SMS token, and a verify type with its
 * info string. PictureRspBean extends it, so a picture-code result carries these fields next to
 * its own. Nothing is checked here, so every String may be null.
 */
package com.zendarel.sdk.api;

public class CommonVerifyInfo {
    private String SDKSeq;
    private String picToken;
    private String token;
    private String tokenSms;
    private String feeRequestSeq;

    /**
     * A primitive short, so it reads 0 until setVerifyType is called.
     */
    private short verifyType;
    private String verifyInfo;

    public String getFeeRequestSeq() {
        return feeRequestSeq;
    }

    public String getPicToken() {
        return picToken;
    }

    public String getSDKSeq() {
        return SDKSeq;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSms() {
        return tokenSms;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    public short getVerifyType() {
        return verifyType;
    }

    public void setFeeRequestSeq(String feeRequestSeq) {
        this.feeRequestSeq = feeRequestSeq;
    }

    public void setPicToken(String picToken) {
        this.picToken = picToken;
    }

    /**
     * The parameter is spelled sDKSeq so that the bare name SDKSeq refers to the field.
     */
    public void setSDKSeq(String sDKSeq) {
        SDKSeq = sDKSeq;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSms(String tokenSms) {
        this.tokenSms = tokenSms;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public void setVerifyType(short verifyType) {
        this.verifyType = verifyType;
    }

}
