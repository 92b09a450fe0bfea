/*
 * Drives the SDK's calls to the billing platform. Each query first checks its bean where the bean
 * offers validation, then builds a JSON body. request runs post on a single worker thread and
 * hands the status and parsed answer back through the main-thread Handler. The answer callbacks
 * remember the last policy bean, picture token and SMS txMarkId, and sealCharge folds these into
 * the charge, so a charge carries them only if those answers arrived first. Charges are AES/CBC
 * encrypted with the configured key: online charges go back to the game as text, and offline
 * charges are posted here and read back through decryOnLineChargeResponse.
 */
package com.zendarel.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.ParamBean;
import com.zendarel.sdk.api.PayResult;
import com.zendarel.sdk.api.PictureBean;
import com.zendarel.sdk.api.PictureList;
import com.zendarel.sdk.api.PictureRspBean;
import com.zendarel.sdk.api.PolicyBean;
import com.zendarel.sdk.api.SmsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**<b>说明：SDK核心。</b>
 * <p>
 * The one instance behind MiguSdk: it holds the settings, asks the billing platform off the main
 * thread and answers each callback on the main thread.
 */
public class SdkCore {

	/**
	 * Used for both the connect and the read timeout in post, in milliseconds; a timeout is an
	 * IOException, so it reports ERROR_NETWORK.
	 */
	private static final int TIMEOUT_MS = 10000;
	/**
	 * AES block size: encrypt writes this many IV bytes ahead of the cipher text, and decrypt
	 * reads them back from the front.
	 */
	private static final int IV_LENGTH = 16;

	/**
	 * volatile because getInstance reads it without the class lock that init and exit hold.
	 */
	private static volatile SdkCore instance;

	private final SdkConfig config;
	/**
	 * One thread, so requests run one at a time in the order they were queued; exit stops it with
	 * shutdownNow.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Every Answer runs through this, so the game's callbacks and the last* fields they set are
	 * touched on the main looper.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	// What a charge takes from the last policy, picture and SMS answers.
	private PolicyBean lastPolicy;
	/**
	 * Set from any picture answer, whether it came through queryPolicy or queryPicCode; a later
	 * picture replaces it.
	 */
	private String lastPicToken;
	/**
	 * Set only by a successful SMS answer; optString gives "" when that answer has no txMarkId.
	 */
	private String lastTxMarkId;

	private SdkCore(SdkConfig config) {
		this.config = config;
	}

	/**
	 * Builds the core only on the first call; later calls keep the existing instance and its
	 * settings, and the activity is not used.
	 */
	public static synchronized void init(Activity activity) {
		if (instance == null) {
			instance = new SdkCore(new SdkConfig());
		}
	}

	/** Null before init and after exit. */
	public static SdkCore getInstance() {
		return instance;
	}

	/**
	 * shutdownNow drops queued requests, so their callbacks never run; a later init builds a new
	 * core with empty last* state.
	 */
	public static synchronized void exit(Context context) {
		if (instance != null) {
			instance.worker.shutdownNow();
			instance = null;
		}
	}

	public SdkConfig getConfig() {
		return config;
	}

	public void queryPolicy(Context context, final PolicyBean policyBean, final CallBack.IPolicyCallback policyCallback) {
		// validation returns "SUCCESS" when the bean passes, otherwise the broken rule's text,
		// which goes back as the third value and nothing is sent.
		String check = policyBean.validation();
		if (!"SUCCESS".equals(check)) {
			policyCallback.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION, check, 0, "", null);
			return;
		}
		request("/policy", () -> new JSONObject()
				.put("orderId", policyBean.getOrderId())
				.put("channelId", policyBean.getChannelId())
				.put("payCode", policyBean.getPayCode())
				.put("tel", policyBean.getTel())
				.put("appcode", policyBean.getAppcode())
				.put("SDKSeq", policyBean.getSDKSeq())
				.put("feeRequestSeq", policyBean.getFeeRequestSeq())
				.put("picturePixel", policyBean.getPicturePixel())
				.put("saleNum", policyBean.getSaleNum())
				.put("verifyMode", config.getVerifyMode()),
				(status, answer) -> {
					// A null answer comes from a non-200 reply, a network error or a body that
					// could not be built; status tells which, and the last* fields stay as they
					// were.
					if (answer == null) {
						policyCallback.onResult(PayResult.FAILED, status, "", 0, "", null);
						return;
					}
					// Remembered only on a successful answer; sealCharge reads orderId, channelId
					// and the other charge fields from this bean.
					lastPolicy = policyBean;
					// Null when the answer has no picture object, and lastPicToken then keeps its
					// earlier value.
					PictureRspBean picture = toPicture(answer.optJSONObject("picture"));
					if (picture != null) {
						lastPicToken = picture.getPicToken();
					}
					// optString and optInt fall back to "" and 0 for missing keys, so a sparse
					// answer still reports SUCCESS.
					policyCallback.onResult(PayResult.SUCCESS, status, answer.optString("requestType"),
							answer.optInt("interval"), answer.optString("tip"), picture);
				});
	}

	public void queryPicCode(Context context, final PictureBean picBean, final CallBack.IPicCallBack picCallback) {
		String check = picBean.validation();
		if (!"SUCCESS".equals(check)) {
			PictureRspBean picRspBean = new PictureRspBean();
			picRspBean.setPicMessage(check);
			picCallback.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION, picRspBean);
			return;
		}
		request("/picCode", () -> new JSONObject()
				.put("type", picBean.getType())
				.put("picturePixel", picBean.getPicturePixel())
				.put("SDKSeq", picBean.getSDKSeq())
				.put("feeRequestSeq", picBean.getFeeRequestSeq()),
				(status, answer) -> {
					// toPicture(null) is null, so a failed request reports FAILED with a null
					// picture, not a message object as validation does.
					PictureRspBean picture = toPicture(answer);
					if (picture != null) {
						lastPicToken = picture.getPicToken();
					}
					picCallback.onResult(answer == null ? PayResult.FAILED : PayResult.SUCCESS, status, picture);
				});
	}

	public void querySmsCode(Context context, final SmsBean smsBean, final CallBack.ISmsCallBack smsCallback) {
		// No validation here: the bean is sent as it is, and the platform's reply decides the
		// outcome.
		request("/smsCode", () -> new JSONObject()
				.put("SDKSeq", smsBean.getSDKSeq())
				.put("feeRequestSeq", smsBean.getFeeRequestSeq()),
				(status, answer) -> {
					if (answer == null) {
						smsCallback.onResult(PayResult.FAILED, status, null);
						return;
					}
					lastTxMarkId = answer.optString("txMarkId");
					smsCallback.onResult(PayResult.SUCCESS, status, lastTxMarkId);
				});
	}

	/** Online charge: hands the encrypted charge, in the billId slot, to the game for its server. */
	public void encryLineCharge(Context context, String outOrderId, ParamBean param, CallBack.IPayCallBack payBack) {
		// A null result means sealCharge has already reported CT0011, so nothing more is sent.
		String encryText = sealCharge(outOrderId, param, payBack);
		if (encryText != null) {
			payBack.onResult(PayResult.SUCCESS, PayResult.StatusCode.SUCCESS_COMMON, encryText);
		}
	}

	/** Online charge: reads the platform's answer that the game's server got back. */
	public void decryOnLineChargeResponse(Context context, String encryText, CallBack.IPayCallBack payBack) {
		String text;
		try {
			// Text that is not Base64 or is too short throws IllegalArgumentException, and a wrong
			// key or bad padding throws GeneralSecurityException; both report CT0017.
			text = decrypt(config.getChargeKey(), encryText);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			payBack.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_DEC_CHARGE_CT0017, null);
			return;
		}
		try {
			// Text that decrypts but isn't a JSON object with a boolean paid and a string billId
			// falls through to CT0018.
			JSONObject answer = new JSONObject(text);
			boolean paid = answer.getBoolean("paid");
			// An unpaid answer still hands over its bill id: paid=false with billId "B12" gives
			// FAILED, ERROR_INTERNAL_SERVER, "B12".
			payBack.onResult(paid ? PayResult.SUCCESS : PayResult.FAILED,
					paid ? PayResult.StatusCode.SUCCESS_COMMON : PayResult.StatusCode.ERROR_INTERNAL_SERVER,
					answer.getString("billId"));
		} catch (JSONException e) {
			payBack.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_DEC_CHARGE_CT0018, null);
		}
	}

	/** Offline charge: the SDK sends the encrypted charge to the platform itself. */
	public void encryOfflineCharge(Context context, String outOrderId, final CallBack.IPayCallBack payBack) {
		// No ParamBean is passed, so an offline charge never carries policy or extParam.
		final String encryText = sealCharge(outOrderId, null, payBack);
		if (encryText == null) {
			return;
		}
		request("/charge", () -> new JSONObject().put("encryText", encryText),
				(status, answer) -> {
					if (answer == null) {
						payBack.onResult(PayResult.FAILED, status, null);
					} else {
						// A missing encryText becomes "", which decodes to no bytes and fails as
						// CT0017; the context argument is not used by that method.
						decryOnLineChargeResponse(null, answer.optString("encryText"), payBack);
					}
				});
	}

	/** The charge request, encrypted; null after reporting CT0011 when it can't be made. */
	private String sealCharge(String outOrderId, ParamBean param, CallBack.IPayCallBack payBack) {
		try {
			// JSONObject.put with a null value removes the key, so picToken and txMarkId stay
			// absent until a picture or SMS answer has set them.
			JSONObject charge = new JSONObject()
					.put("outOrderId", outOrderId)
					.put("picToken", lastPicToken)
					.put("txMarkId", lastTxMarkId);
			if (param != null) {
				charge.put("policy", param.getPolicy());
				// extParam goes in as a JSON array of its strings; a null extParam leaves the key
				// out.
				if (param.getExtParam() != null) {
					charge.put("extParam", new JSONArray(Arrays.asList(param.getExtParam())));
				}
			}
			// Without an earlier successful policy answer, orderId, payCode and the other policy
			// fields are absent from the charge.
			if (lastPolicy != null) {
				charge.put("orderId", lastPolicy.getOrderId())
						.put("channelId", lastPolicy.getChannelId())
						.put("appcode", lastPolicy.getAppcode())
						.put("payCode", lastPolicy.getPayCode())
						.put("saleNum", lastPolicy.getSaleNum())
						.put("SDKSeq", lastPolicy.getSDKSeq())
						.put("feeRequestSeq", lastPolicy.getFeeRequestSeq());
			}
			// A key that isn't Base64 throws IllegalArgumentException and one of the wrong length
			// throws InvalidKeyException; both report CT0011.
			return encrypt(config.getChargeKey(), charge.toString());
		} catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
			payBack.onResult(PayResult.FAILED, PayResult.StatusCode.ERROR_ENC_CHARGE_CT0011, null);
			return null;
		}
	}

	/** AES/CBC with a random IV ahead of the cipher text, as Base64 text. */
	public static String encrypt(String key, String text) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh random IV on each call makes the same text encrypt differently every time.
		new SecureRandom().nextBytes(iv);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
		// copyOf sizes the output to the IV plus the cipher text, with the IV already at the
		// front; a 20-byte text pads to 32 cipher bytes, which gives 48 bytes before Base64.
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/** Reverses encrypt; IllegalArgumentException when the text isn't Base64 or is too short. */
	public static String decrypt(String key, String encryText) throws GeneralSecurityException {
		byte[] in = Base64.decode(encryText, Base64.NO_WRAP);
		// Arrays.copyOf pads input shorter than 16 bytes with zeros, and the negative length then
		// passed makes doFinal throw IllegalArgumentException.
		byte[] text = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_LENGTH))
				.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(text, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key is Base64-decoded here and must come to 16, 24 or 32 bytes for AES.
		cipher.init(mode, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	/**
	 * Copies fields by name: optString with a null default keeps a missing field null rather than
	 * "", and optInt gives 0, so a missing verifyType becomes 0.
	 */
	private static PictureRspBean toPicture(JSONObject answer) {
		if (answer == null) {
			return null;
		}
		PictureRspBean picture = new PictureRspBean();
		picture.setResultCode(answer.optString("resultCode", null));
		picture.setPicMessage(answer.optString("picMessage", null));
		picture.setPicNum(answer.optString("picNum", null));
		picture.setPicUrl(answer.optString("picUrl", null));
		picture.setQuestionDescPrefix(answer.optString("questionDescPrefix", null));
		picture.setSDKSeq(answer.optString("SDKSeq", null));
		picture.setFeeRequestSeq(answer.optString("feeRequestSeq", null));
		picture.setPicToken(answer.optString("picToken", null));
		picture.setToken(answer.optString("token", null));
		picture.setTokenSms(answer.optString("tokenSms", null));
		picture.setVerifyInfo(answer.optString("verifyInfo", null));
		picture.setVerifyType((short) answer.optInt("verifyType"));
		JSONArray list = answer.optJSONArray("pictureList");
		if (list != null) {
			PictureList[] pictures = new PictureList[list.length()];
			for (int i = 0; i < pictures.length; i++) {
				JSONObject item = list.optJSONObject(i);
				pictures[i] = new PictureList();
				pictures[i].setPictureNo(item.optInt("pictureNo"));
				pictures[i].setPictureID(item.optString("pictureID", null));
				pictures[i].setPictureType(item.optInt("pictureType"));
				pictures[i].setPictureFlag(item.optString("pictureFlag", null));
				pictures[i].setPictureURL(item.optString("pictureURL", null));
				pictures[i].setPicturePixel(item.optInt("picturePixel"));
			}
			picture.setPictureList(pictures);
		}
		return picture;
	}

	/**
	 * The body is built on the worker inside request, so a JSONException from put is reported
	 * there as ERROR_INTERNAL_SERVER.
	 */
	private interface Body {
		JSONObject make() throws JSONException;
	}

	private interface Answer {
		/** answer is null when the request failed; status then says why. */
		void onAnswer(String status, JSONObject answer);
	}

	/** Posts the body to the platform off the main thread and hands its answer on the main thread. */
	private void request(final String path, final Body body, final Answer done) {
		worker.execute(() -> {
			JSONObject answer = null;
			String status;
			try {
				answer = post(path, body.make());
				// post gives null for any non-200 reply; a parsed answer counts as SUCCESS_COMMON
				// whatever resultCode it carries.
				status = answer == null ? PayResult.StatusCode.ERROR_INTERNAL_SERVER : PayResult.StatusCode.SUCCESS_COMMON;
			} catch (IOException e) {
				// Refused connections, timeouts, unknown hosts and read failures are all
				// IOExceptions.
				status = PayResult.StatusCode.ERROR_NETWORK;
			} catch (JSONException e) {
				// Covers a body that cannot be built and a 200 reply that isn't a JSON object.
				status = PayResult.StatusCode.ERROR_INTERNAL_SERVER;
			}
			// Copied into final locals because the lambda can only capture effectively final
			// values, and both variables are assigned more than once.
			final JSONObject result = answer;
			final String resultStatus = status;
			mainHandler.post(() -> done.onAnswer(resultStatus, result));
		});
	}

	/** The platform's JSON answer, or null when it answers an error. */
	private JSONObject post(String path, JSONObject body) throws IOException, JSONException {
		// The path is appended to platformUrl, which the settings give without a trailing slash,
		// so "/policy" yields base + "/policy".
		HttpURLConnection conn = (HttpURLConnection) new URL(config.getPlatformUrl() + path).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// The body of a non-200 reply is not read, so the platform's error text is lost.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				// Reads until read returns -1; with a non-empty buffer read never returns 0.
				for (int n; (n = in.read(buffer)) > 0; ) {
					text.write(buffer, 0, n);
				}
			}
			return new JSONObject(text.toString("UTF-8"));
		} finally {
			// Runs on the success, error and non-200 paths alike.
			conn.disconnect();
		}
	}
}
