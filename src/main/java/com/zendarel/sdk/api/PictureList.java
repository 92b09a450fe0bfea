/*
 * One picture entry in a picture verification-code result; PictureRspBean holds an array of these.
 * It is a serializable holder with a number, id, type, flag, URL and pixel size. Here the type and
 * pixel size are ints, while the request beans carry the pixel size as a String.
 */
package com.zendarel.sdk.api;

import java.io.Serializable;

public class PictureList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pictureNo;

	private String pictureID;
	private int pictureType;
	private String pictureFlag;
	
	private String pictureURL;
	private int picturePixel;
	public String getPictureFlag() {
		return pictureFlag;
	}

	public String getPictureID() {
		return pictureID;
	}

	public int getPictureNo() {
		return pictureNo;
	}

	public int getPicturePixel() {
		return picturePixel;
	}

	public int getPictureType() {
		return pictureType;
	}

	public String getPictureURL() {
		return pictureURL;
	}

	public void setPictureFlag(String pictureFlag) {
		this.pictureFlag = pictureFlag;
	}

	public void setPictureID(String pictureID) {
		this.pictureID = pictureID;
	}

	public void setPictureNo(int pictureNo) {
		this.pictureNo = pictureNo;
	}

	public void setPicturePixel(int picturePixel) {
		this.picturePixel = picturePixel;
	}

	public void setPictureType(int pictureType) {
		this.pictureType = pictureType;
	}

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}

	@Override
	public String toString() {
		// All six fields are printed and String fields are wrapped in single quotes; a null String
		// field shows as 'null'.
		return "PictureList{" +
				"pictureNo=" + pictureNo +
				", pictureID='" + pictureID + '\'' +
				", pictureType=" + pictureType +
				", pictureFlag='" + pictureFlag + '\'' +
				", pictureURL='" + pictureURL + '\'' +
				", picturePixel=" + picturePixel +
				'}';
	}
}
