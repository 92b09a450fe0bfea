/*
 * Parameters for an SMS verification-code request: the SDK and fee-request sequence numbers, kept
 * with no checks in this class.
 */
package com.zendarel.sdk.api;

import java.io.Serializable;

/**<b>说明：请求短信验证码的参数类</b>
 * <p>
 * 短信验证码信息参数，详情请见代码。</FONT>
 */
public class SmsBean  implements Serializable{

	private String feeRequestSeq;
	private String SDKSeq;
	public String getFeeRequestSeq() {
		return feeRequestSeq;
	}

	public String getSDKSeq() {
		return SDKSeq;
	}

	public void setFeeRequestSeq(String feeRequestSeq) {
		this.feeRequestSeq = feeRequestSeq;
	}

	public void setSDKSeq(String sDKSeq) {
		SDKSeq = sDKSeq;
	}
}
