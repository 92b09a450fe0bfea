/*
 * Runs MiguSdk end to end under Robolectric against BillingPlatformStub. setUp starts the stub on
 * the settings' address, and tearDown calls MiguSdk.exit and then stops it. Each call gets a
 * Recorder as its callback, whose await idles the main looper until SdkCore's worker has posted
 * its answer back. Tests cover calls made with no core, each query, bean validation, a network
 * failure and both charge flows, with the stub's paid flag deciding the charge outcome.
 */
package com.zendarel.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zendarel.sdk.internal.SdkConfig;
import com.zendarel.sdk.internal.SdkCore;
import com.zendarel.stub.BillingPlatformStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MiguSdkTest {

	/**
	 * The stub echoes this back in the picture answer, so tests can tie an answer to their
	 * request.
	 */
	private static final String SDK_SEQ = "SDK000000000000000000000000001";
	private static final String FEE_SEQ = "FEE000000000000000000000000001";
	/**
	 * Expected message, with ERROR_VALIDATION, for calls made while no core exists; it is compared
	 * as it stands.
	 */
	private static final String PROMPT = "请确认是否初始化";

	private final BillingPlatformStub platform = new BillingPlatformStub();
	private Activity activity;

	/** Takes every callback's values, and waits for them as a game's main thread would. */
	static class Recorder implements CallBack.IPayCallBack, CallBack.ISmsCallBack, CallBack.IPicCallBack, CallBack.IPolicyCallback {
		/**
		 * volatile because await polls it in a loop; each onResult replaces the whole array.
		 */
		volatile Object[] got;

		public void onResult(int code, String status, String text) {
			got = new Object[]{code, status, text};
		}

		public void onResult(int code, String status, PictureRspBean pic) {
			got = new Object[]{code, status, pic};
		}

		/**
		 * Keeps all six policy values, so index 2 is requestType on success, while a validation
		 * failure puts the rule text there.
		 */
		public void onResult(int code, String status, String requestType, int interval, String tip, PictureRspBean pic) {
			got = new Object[]{code, status, requestType, interval, tip, pic};
		}

		Object[] await() throws InterruptedException {
			// Idling runs the Handler posts that SdkCore queued, and the sleep gives the worker
			// time for its HTTP call: up to 1000 rounds of 10 ms, about ten seconds, before the
			// assertion fails.
			for (int i = 0; i < 1000 && got == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertNotNull("no callback", got);
			return got;
		}
	}

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		platform.start();
	}

	@After
	public void tearDown() {
		// exit clears SdkCore's instance, so the next test's initApp builds a new core with no
		// remembered policy, picture token or txMarkId.
		MiguSdk.exit(activity);
		platform.stop();
	}

	/**
	 * Only the pixel varies between tests; saleNum is left unset.
	 */
	private static PolicyBean policyBean(String pixel) {
		PolicyBean bean = new PolicyBean();
		bean.setOrderId("order-1");
		bean.setChannelId("channel-1");
		bean.setPayCode("PAY042");
		bean.setTel("13800000000");
		bean.setAppcode("app-1");
		bean.setSDKSeq(SDK_SEQ);
		bean.setFeeRequestSeq(FEE_SEQ);
		bean.setPicturePixel(pixel);
		return bean;
	}

	private static PictureBean pictureBean(String type, String pixel) {
		PictureBean bean = new PictureBean();
		bean.setType(type);
		bean.setPicturePixel(pixel);
		bean.setSDKSeq(SDK_SEQ);
		bean.setFeeRequestSeq(FEE_SEQ);
		return bean;
	}

	private Object[] policy(PolicyBean bean) throws InterruptedException {
		Recorder recorder = new Recorder();
		MiguSdk.queryPolicy(activity, bean, recorder);
		return recorder.await();
	}

	private Object[] picCode(PictureBean bean) throws InterruptedException {
		Recorder recorder = new Recorder();
		MiguSdk.queryPicCode(activity, bean, recorder);
		return recorder.await();
	}

	private static void assertResult(int code, String status, Object text, Object[] got) {
		assertEquals(code, got[0]);
		assertEquals(status, got[1]);
		assertEquals(text, got[2]);
	}

	/** The game's own server: forwards the charge text to the platform and hands its answer back. */
	private static String forward(String encryText) throws Exception {
		// Returns only the answer's encryText; a 400 from the stub makes getInputStream throw and
		// fails the test.
		HttpURLConnection conn = (HttpURLConnection) new URL(new SdkConfig().getPlatformUrl() + "/charge").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(new JSONObject().put("encryText", encryText).toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("encryText");
		}
	}

	@Test
	public void callsFailBeforeInitAndAfterExitAndReachTheCoreBetween() throws Exception {
		// Exit first so the calls below run with no core, whatever state the test started in.
		MiguSdk.exit(activity);
		Recorder sms = new Recorder();
		MiguSdk.querySmsCode(activity, new SmsBean(), sms);
		assertResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION, PROMPT, sms.await());

		MiguSdk.initApp(activity);
		// The bundled settings name verify mode "1", so the stub answers with simple pictures or
		// SMS, never complex.
		assertEquals("1", SdkCore.getInstance().getConfig().getVerifyMode());
		// An empty PolicyBean fails validation on orderId before anything is sent.
		assertResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION, "PolicyBean中[orderId]不能为空",
				policy(new PolicyBean()));

		MiguSdk.exit(activity);
		assertNull(SdkCore.getInstance());
		Recorder offline = new Recorder();
		MiguSdk.encryOfflineCharge(activity, "out-1", offline);
		assertResult(PayResult.FAILED, PayResult.StatusCode.ERROR_VALIDATION, PROMPT, offline.await());
	}

	@Test
	public void queryPolicyAnswersWithThePlatformsPictureForTheRequest() throws Exception {
		MiguSdk.initApp(activity);
		// Verify mode "1" with pixel "2" leads the stub to requestType "1", interval 60 and one
		// picture of pixel 2 whose URL embeds the new token.
		Object[] got = policy(policyBean("2"));
		assertResult(PayResult.SUCCESS, PayResult.StatusCode.SUCCESS_COMMON, "1", got);
		assertEquals(60, got[3]);
		assertEquals("Charge PAY042 x1", got[4]);
		PictureRspBean pic = (PictureRspBean) got[5];
		assertEquals(SDK_SEQ, pic.getSDKSeq());
		assertEquals(FEE_SEQ, pic.getFeeRequestSeq());
		assertEquals(2, pic.getPictureList()[0].getPicturePixel());
		assertTrue(pic.getPictureList()[0].getPictureURL().contains(pic.getPicToken()));
	}

	@Test
	public void queryPicCodeAnswersANewPictureOfThePixelAsked() throws Exception {
		MiguSdk.initApp(activity);
		Object[] got = picCode(pictureBean("1", "3"));
		assertEquals(PayResult.SUCCESS, got[0]);
		PictureRspBean pic = (PictureRspBean) got[2];
		assertEquals(1, pic.getPictureList().length);
		assertEquals(3, pic.getPictureList()[0].getPicturePixel());
		assertEquals(1, pic.getPictureList()[0].getPictureType());
		assertEquals(FEE_SEQ, pic.getFeeRequestSeq());
		// The stub makes a new token for each picture request, so two identical requests get
		// different tokens.
		assertNotEquals(pic.getPicToken(), ((PictureRspBean) picCode(pictureBean("1", "3"))[2]).getPicToken());
	}

	@Test
	public void querySmsCodeAnswersATxMarkIdOrThePlatformsError() throws Exception {
		MiguSdk.initApp(activity);
		SmsBean bean = new SmsBean();
		bean.setSDKSeq(SDK_SEQ);
		bean.setFeeRequestSeq(FEE_SEQ);
		Recorder sms = new Recorder();
		MiguSdk.querySmsCode(activity, bean, sms);
		Object[] got = sms.await();
		assertEquals(PayResult.SUCCESS, got[0]);
		// The stub builds txMarkId from feeRequestSeq, a dash and a random id.
		assertTrue(((String) got[2]).startsWith(FEE_SEQ + "-"));

		Recorder empty = new Recorder();
		MiguSdk.querySmsCode(activity, new SmsBean(), empty);
		// The empty bean's missing feeRequestSeq makes the stub's getString throw and answer 400,
		// which SdkCore reports as FAILED, ERROR_INTERNAL_SERVER and null.
		assertResult(PayResult.FAILED, PayResult.StatusCode.ERROR_INTERNAL_SERVER, null, empty.await());
	}

	@Test
	public void beansThatFailValidationReportTheirRuleAndSendNothing() throws Exception {
		MiguSdk.initApp(activity);
		// Stopping the stub shows that validation failures send nothing, since a request would
		// come back as ERROR_NETWORK instead.
		platform.stop();
		PolicyBean negative = policyBean("1");
		negative.setSaleNum(-2L);
		// saleNum -2 fails validation with a message ending in the value.
		assertTrue(((String) policy(negative)[2]).endsWith(":-2"));
		assertEquals("PolicyBean中[PicturePixel]只能是无值或者1 2 3 4", policy(policyBean("5"))[2]);

		String[][] pictureRules = {
				{"3", "1", "PictureBean中[Type]只能是1 2"},
				{"2", "1", "简单图验时PictureBean中[Type]不能是2"},
				{"1", "", "简单图验时PictureBean中[PicturePixel]不能为空"},
		};
		for (String[] rule : pictureRules) {
			Object[] got = picCode(pictureBean(rule[0], rule[1]));
			assertEquals(PayResult.StatusCode.ERROR_VALIDATION, got[1]);
			assertEquals(rule[2], ((PictureRspBean) got[2]).getPicMessage());
		}
		// Restarted to leave the stub running again for tearDown.
		platform.start();
	}

	@Test
	public void unreachablePlatformAnswersNetworkError() throws Exception {
		MiguSdk.initApp(activity);
		// With the stub stopped the connection is refused, an IOException that request maps to
		// ERROR_NETWORK.
		platform.stop();
		Object[] got = policy(policyBean("1"));
		platform.start();
		assertEquals(PayResult.FAILED, got[0]);
		assertEquals(PayResult.StatusCode.ERROR_NETWORK, got[1]);
	}

	@Test
	public void onlineChargeIsForwardedByTheGameServerAndAnswersUnpaid() throws Exception {
		MiguSdk.initApp(activity);
		// A policy answer first, so the charge carries payCode; the stub's charge handler reads
		// payCode and would answer 400 without it.
		policy(policyBean("1"));
		ParamBean param = new ParamBean();
		param.setPolicy("policy-1");
		param.setExtParam(new String[]{"level-3"});
		Recorder line = new Recorder();
		MiguSdk.encryLineCharge(activity, "out-1", param, line);
		Object[] sealed = line.await();
		assertEquals(PayResult.SUCCESS, sealed[0]);

		Recorder answer = new Recorder();
		// The paid flag is still false, so the answer decrypts to paid=false: FAILED,
		// ERROR_INTERNAL_SERVER and a bill id beginning with "B".
		MiguSdk.decryOnLineChargeResponse(activity, forward((String) sealed[2]), answer);
		Object[] got = answer.await();
		assertEquals(PayResult.FAILED, got[0]);
		assertEquals(PayResult.StatusCode.ERROR_INTERNAL_SERVER, got[1]);
		assertTrue(((String) got[2]).startsWith("B"));
	}

	@Test
	public void offlineChargeAnswersPaidOnlyAfterTheTestSetsIt() throws Exception {
		MiguSdk.initApp(activity);
		// An empty pixel makes the stub answer SMS with no picture, so this charge carries no
		// picToken.
		policy(policyBean(""));
		Recorder unpaid = new Recorder();
		MiguSdk.encryOfflineCharge(activity, "out-2", unpaid);
		assertEquals(PayResult.FAILED, unpaid.await()[0]);

		// From here on the stub answers paid, and the same flow reports SUCCESS and
		// SUCCESS_COMMON.
		platform.setPaid(true);
		Recorder paid = new Recorder();
		MiguSdk.encryOfflineCharge(activity, "out-3", paid);
		Object[] got = paid.await();
		assertEquals(PayResult.SUCCESS, got[0]);
		assertEquals(PayResult.StatusCode.SUCCESS_COMMON, got[1]);
	}

	@Test
	public void unreadableChargeAnswersFailWithTheirDecryptionCode() throws Exception {
		MiguSdk.initApp(activity);
		Recorder notBase64 = new Recorder();
		// Text that cannot be read as a charge ends in CT0017, whether the Base64 step or the
		// cipher step rejects it.
		MiguSdk.decryOnLineChargeResponse(activity, "not a charge text", notBase64);
		assertResult(PayResult.FAILED, PayResult.StatusCode.ERROR_DEC_CHARGE_CT0017, null, notBase64.await());

		Recorder notAnswer = new Recorder();
		String key = SdkCore.getInstance().getConfig().getChargeKey();
		// Encrypting with the real key gets past decryption, so the plain text reaches the JSON
		// step and, not being JSON, gives CT0018.
		MiguSdk.decryOnLineChargeResponse(activity, SdkCore.encrypt(key, "no answer"), notAnswer);
		assertResult(PayResult.FAILED, PayResult.StatusCode.ERROR_DEC_CHARGE_CT0018, null, notAnswer.await());
	}
}
