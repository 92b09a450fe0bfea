/*
 * The result passed to IPicCallBack. It combines message, count, URL, question prefix, result code
 * and an array of PictureList entries with the tokens and sequences inherited from
 * CommonVerifyInfo. When the SDK is not initialised, MiguSdk sends a fresh instance with only
 * picMessage set.
 */
package com.zendarel.sdk.api;

public  class PictureRspBean extends CommonVerifyInfo {
	private String picMessage;
	private String picNum;
	private String picUrl;
	private String questionDescPrefix;
	private String resultCode;
	private PictureList[] pictureList;
	public String getPicMessage() {
		return picMessage;
	}
	public String getPicNum() {
		return picNum;
	}

	/**
	 * Only delegates to the inherited getter, so the behaviour equals CommonVerifyInfo's.
	 */
	@Override
	public String getPicToken() {
		return super.getPicToken();
	}


	public String getPicUrl() {
		return picUrl;
	}
	public PictureList[] getPictureList() {
		return pictureList;
	}
	public String getQuestionDescPrefix() {
		return questionDescPrefix;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setPicMessage(String picMessage) {
		this.picMessage = picMessage;
	}
	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setPictureList(PictureList[] pictureList) {
		this.pictureList = pictureList;
	}
	public void setQuestionDescPrefix(String questionDescPrefix) {
		this.questionDescPrefix = questionDescPrefix;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
