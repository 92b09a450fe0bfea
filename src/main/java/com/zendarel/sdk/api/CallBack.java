package com.zendarel.sdk.api;

import java.io.Serializable;

/**<b>说明：计费结果回调接口。</b>
 * <p>
 * 此类包括计费短信验证码结果回调、图片验证码结果回调、支付结果回调、计费策略回调四个接口。</FONT>
 */
public class CallBack {

	/**短信验证码结果回调接口
	 * <p>
     * 短信验证码结果回调接口。
     */
	public interface ISmsCallBack extends Serializable
	{

		/**
		 * resultCode is PayResult.SUCCESS or PayResult.FAILED. If MiguSdk is called before
		 * initialization, it reports FAILED, puts StatusCode.ERROR_VALIDATION in resultMessage,
		 * and puts a prompt text in the txMarkId slot.
		 */
		void onResult(int resultCode, String resultMessage,
				String txMarkId);
	}

	/**图片验证码结果回调接口
	 * <p>
     * 图片验证码结果回调接口。
     */
	public interface IPicCallBack extends Serializable
	{
		/**
		 * @param resultCode 结果，PayResult.SUCCESS 或 PayResult.FAILED
		 * @param resultMessage 状态码
		 * @param picBean 图片获取结果
		 */
		void onResult(int resultCode, String resultMessage,
				PictureRspBean picBean);
	}

	/**支付结果回调接口
	 * <p>
     * 支付结果回调接口。
     */
	public interface IPayCallBack extends Serializable
	{
		/**
		 * @param resultCode 支付结果，目前支持
		 * PayResult.SUCCESS： 成功； PayResult.FAILED：失败。
		 *  @param resultMessage 返回码
		 */
		void onResult(int resultCode, String resultMessage,
				String billId);

	}

	/**回调接口
	 * <p>
     * 回调接口。
     */
    public interface IPolicyCallback extends Serializable{
        /**
         *
         * @param resultCode 返回码
         * @param resultMessage 状态码
         * @param picBean 图片验证码信息
         */
        void onResult(int resultCode, String resultMessage,
                      String requestType, int interval,String tip,PictureRspBean picBean);

    }

}
