/*
 * Parameters for a billing-policy query, the bean passed to queryPolicy. validation() returns the
 * message of the first rule broken, or "SUCCESS". A successful run can also change the bean: an
 * unset saleNum is filled in with 1. Unlike PictureBean, the checks read nothing from SdkCore, so
 * they work before the SDK is initialised.
 */
package com.zendarel.sdk.api;

import android.text.TextUtils;

import java.io.Serializable;

public class PolicyBean implements Serializable{
    private static final long serialVersionUID = 1L;

    private String appcode;
    private String channelId;
    /**
     * 计费代码
     */
    private String payCode;
    /**
     * 图片验证码的尺寸：1、2、3、4
     */
    private String picturePixel;
    /**
     * A boxed Long, so null means "not given" and can be told apart from 0.
     */
    private Long saleNum;
    private String tel;
    private String orderId;
    private String SDKSeq;


    private String feeRequestSeq;

    public String getAppcode() {
        return appcode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getFeeRequestSeq() {
        return feeRequestSeq;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getPicturePixel() {
        return picturePixel;
    }

    public String getSDKSeq() {
        return SDKSeq;
    }


    public Long getSaleNum() {
        return saleNum;
    }

    public String getTel() {
        return tel;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setFeeRequestSeq(String feeRequestSeq) {
        this.feeRequestSeq = feeRequestSeq;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public void setPicturePixel(String picturePixel) {
        this.picturePixel = picturePixel;
    }

    public void setSDKSeq(String SDKSeq) {
        this.SDKSeq = SDKSeq;
    }

    public void setSaleNum(Long saleNum) {
        this.saleNum = saleNum;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * First orderId, channelId, payCode, tel and appcode must each be non-empty. Then SDKSeq and
     * feeRequestSeq must each be exactly 30 letters or digits. Then picturePixel must be empty or
     * one of "1" to "4". Only after all of these pass is saleNum examined. So when an earlier
     * check fails, a null saleNum stays null.
     */
    public String validation(){
        if(TextUtils.isEmpty(orderId)){
            return "PolicyBean中[orderId]不能为空";
        }else if(TextUtils.isEmpty(channelId)){
            return "PolicyBean中[channelId]不能为空";
        }else if(TextUtils.isEmpty(payCode)){
            return "PolicyBean中[payCode]不能为空";
        }else if(TextUtils.isEmpty(tel)){
            return "PolicyBean中[tel]不能为空";
        }else if(TextUtils.isEmpty(appcode)){
            return "PolicyBean中[appcode]不能为空";
        }else if(TextUtils.isEmpty(SDKSeq)||!SDKSeq.matches("[A-Za-z0-9]{30}$")){
            return "PolicyBean中[SDKSeq]必填且只能为30位数字和字母组合";
        }else if(TextUtils.isEmpty(feeRequestSeq)||!feeRequestSeq.matches("[A-Za-z0-9]{30}$")){
            return "PolicyBean中[FeeRequestSeq]必填且只能为30位数字和字母组合";
        }else if(!TextUtils.isEmpty(picturePixel)
                && !picturePixel.equals("3")&&
                !picturePixel.equals("2") &&
                !picturePixel.equals("4")&&
                !picturePixel.equals("1")){
            return "PolicyBean中[PicturePixel]只能是无值或者1 2 3 4";
        }else {
            // A null saleNum becomes 1 and the bean passes. A value below 1 fails with the value
            // appended: for example, saleNum 0 yields the message ending in ":0".
            if (saleNum == null){
                saleNum = 1L;
            }else if(saleNum < 1){
                return "PolicyBean中[saleNum]值必须大于等于1:"+saleNum;
            }
            return "SUCCESS";
        }
    }
}
