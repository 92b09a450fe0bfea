package com.zendarel.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.zendarel.sdk.internal.SdkCore;

/**<b>说明：SDK接口类。</b>
 * <p>
 * 此类包括MiguSdk的关于计费的各个方法及退出<br>
 * 方法，详情请见说明。</FONT>
 */
public class MiguSdk{

	 /**SDK初始化
	  * <p>
      * 初始化SDK。
      */
	 public static void  initApp(final Activity activity) {
		 
		 // Every other call checks SdkCore.getInstance() and fails through its callback until this
		 // has run.
		 SdkCore.init(activity);
	 }
	 
	 /**申请验证码
	  * <p>
      * 申请图片验证码。
      * @param context 
      * @param picBean 参数值包括 类型、图片像素、SDKSeq、FeeRequestSeq
      * @param picCallback 图片回调，处理结果图片验证码
      */
	 public static void  queryPicCode(Context context, PictureBean picBean, CallBack.IPicCallBack picCallback){

		 // Before init the callback gets FAILED with ERROR_VALIDATION and no exception is thrown.
		 // With a null callback the call does nothing and reports nothing.
		 if(SdkCore.getInstance() != null)
         SdkCore.getInstance().queryPicCode(context, picBean, picCallback);
         else{
         if(picCallback !=null) {
		   // onResult has no free string slot here, so the prompt text travels in picMessage.
		   PictureRspBean picRspBean = new PictureRspBean();
		   picRspBean.setPicMessage("请确认是否初始化");
			 picCallback.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION, picRspBean);
		 }
         }
	 
	 }
	 
	 /**申请验证码
	  * <p>
      * 申请短信验证码。
      * @param context 
      * @param  smsBean 参数值包括 SDKSeq、FeeRequestSeq
      * @param smsCallback  短信回调，处理结果短信验证码
      */
	 public static void  querySmsCode(Context context, SmsBean smsBean, CallBack.ISmsCallBack smsCallback){
		
		 if(SdkCore.getInstance() != null)
         SdkCore.getInstance().querySmsCode(context, smsBean, smsCallback);
         else{
             if(smsCallback !=null) {
        		 // The prompt text goes in the txMarkId position.
        		 smsCallback.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION,"请确认是否初始化");
        		 }}	 
	 }
	 
	 /**信息查询
	  * <p>
      * 请求计费策略。
      * @param context 
      * @param policyCallback 计费策略回调接口
      * @param policyBean 计费政策
      */
	 public static void  queryPolicy(Context context,PolicyBean policyBean,CallBack.IPolicyCallback  policyCallback){
          if(SdkCore.getInstance() != null)
          SdkCore.getInstance().queryPolicy(context, policyBean, policyCallback);
          else{
              if(policyCallback !=null) {
                  // The prompt text fills requestType, interval is 0, tip is empty and picBean is
                  // null, so callers must null-check picBean.
                  policyCallback.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION,"请确认是否初始化",0,"",null);
              }}
              }
	 
	 /**在线计费
	  * <p>
      * 在线计费之加密前的处理。
      * @param context 
      * @param outOrderId 开发者商户订单号
      * @param param 计费参数
      * @param payBack 支付结果回调
      */
	 public static void  encryLineCharge(final Context context,final String outOrderId,final ParamBean param, final CallBack.IPayCallBack payBack){
		 if (SdkCore.getInstance() != null) {
			 SdkCore.getInstance().encryLineCharge(context, outOrderId ,param, payBack);
         }else{
        	 if(payBack !=null){
        		 // The prompt text goes in the billId position.
        		 payBack.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION,"请确认是否初始化");
        		 }}
		 
	 }

	 /**解密
	  * <p>
      * 在线计费之解密。
      * @param context 
      * @param encryText 密文
      * @param payBack 支付结果回调
      */
	 public static void  decryOnLineChargeResponse(final Context context,final String encryText, final CallBack.IPayCallBack  payBack) {

		 if (SdkCore.getInstance() != null) {
			 SdkCore.getInstance().decryOnLineChargeResponse(context, encryText,payBack);
         }  else{
        	 if(payBack !=null){
        		 payBack.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION,"请确认是否初始化");
        		 }}

	 }

	 /**离线计费
	  * <p>
      * 离线计费。
      * @param context 
      * @param outOrderId 开发者商户订单号
      * @param payBack 支付结果回调
      */
     public static void encryOfflineCharge(final Context context, final String outOrderId,final CallBack.IPayCallBack payBack){

         if (SdkCore.getInstance() != null) {
        	 SdkCore.getInstance().encryOfflineCharge(context, outOrderId, payBack);
         } else{
        	 if(payBack !=null){
        		 payBack.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION,"请确认是否初始化");
        		 }}
		} 
	 
	/**退出
	  * <p>
     * 退出SDK。
     * @param context 
     */
	public static void exit(Context context) {
		 // Runs without the getInstance() check that guards the other calls.
		 SdkCore.exit(context);
	}
}
