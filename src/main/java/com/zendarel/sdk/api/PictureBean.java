/*
 * Parameters for a picture verification-code request, with validation() reporting the first rule
 * they break. The result is either that rule's message or the literal "SUCCESS", so callers
 * compare against that string. Some rules depend on the verify mode in SdkCore's config. For that
 * reason validation must only run after the SDK is initialised, because it dereferences
 * SdkCore.getInstance() once type is "1" or "2".
 */
package com.zendarel.sdk.api;

import android.text.TextUtils;

import com.zendarel.sdk.internal.SdkCore;

import java.io.Serializable;

/**<b>说明：请求图片验证码的参数类</b>
 * <p>
 * 图片验证码信息参数，详情请见代码。</FONT>
 */
public class PictureBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String picturePixel;
	private String feeRequestSeq;
	private String SDKSeq;
	private String type;//1：简单图验证 2：复杂图验证
	public String getFeeRequestSeq() {
		return feeRequestSeq;
	}

	public String getPicturePixel() {
		return picturePixel;
	}

	public String getSDKSeq() {
		return SDKSeq;
	}

	public String getType() {
		return type;
	}

	public void setFeeRequestSeq(String feeRequestSeq) {
		this.feeRequestSeq = feeRequestSeq;
	}

	public void setPicturePixel(String picturePixel) {
		this.picturePixel = picturePixel;
	}

	public void setSDKSeq(String sDKSeq) {
		SDKSeq = sDKSeq;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The checks run in this order. Type must be "1" or "2". Config mode "4" requires type "2",
	 * and any other mode requires type "1". Type "1" requires a pixel value. A pixel value, if
	 * given, must be "1" to "4". Both sequence fields must hold exactly 30 letters or digits. For
	 * example, mode "4", type "2", empty pixel and valid sequences yields "SUCCESS".
	 */
	public String validation(){
		if(TextUtils.isEmpty(type)){
			return "PictureBean中[Type]不能为空";
		}else if(!type.equals("1")&&!type.equals("2")){
			return "PictureBean中[Type]只能是1 2";
		}else if(!SdkCore.getInstance().getConfig().getVerifyMode().equals("4")&&type.equals("2") ){
			return "简单图验时PictureBean中[Type]不能是2";
		}else if(SdkCore.getInstance().getConfig().getVerifyMode().equals("4")&&type.equals("1") ){
			return "复杂图验时PictureBean中[Type]不能是1";
		}else if(type.equals("1")&&TextUtils.isEmpty(picturePixel)){
			return "简单图验时PictureBean中[PicturePixel]不能为空";
		}else if(!TextUtils.isEmpty(picturePixel)&&
				 !picturePixel.equals("3")&&
				 !picturePixel.equals("2")&&
				 !picturePixel.equals("4") &&
				 !picturePixel.equals("1")
				){
			return "PictureBean中[PicturePixel]只能为空或是1 2 3 4";
		}else if((TextUtils.isEmpty(SDKSeq)||!SDKSeq.matches("[A-Za-z0-9]{30}$"))){
			return "PictureBean中[SDKSeq]必填且只能为30位数字和字母组合";
		}else if((TextUtils.isEmpty(feeRequestSeq)||!feeRequestSeq.matches("[A-Za-z0-9]{30}$"))){
			return "PictureBean中[FeeRequestSeq]必填且只能为30位数字和字母组合";
		}else{
			return "SUCCESS";
		}

	}
}
