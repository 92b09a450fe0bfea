/*
 * A plain stand-in for the billing platform, not the platform itself. It listens on loopback at the
 * address that the SDK's settings name and answers the policy, picture-code, SMS-code and charge
 * requests from what they carry. A charge answers unpaid until a test calls setPaid(true).
 */
package com.zendarel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendarel.sdk.internal.SdkConfig;
import com.zendarel.sdk.internal.SdkCore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BillingPlatformStub {

	/** Seconds a game waits before it asks for another code. */
	private static final int INTERVAL = 60;
	private static final String SMS = "3";

	private final SdkConfig config = new SdkConfig();
	private volatile boolean paid;
	private HttpServer server;

	private interface Handler {
		JSONObject answer(JSONObject request) throws Exception;
	}

	public void start() throws IOException {
		URI address = URI.create(config.getPlatformUrl());
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/policy", exchange -> answer(exchange, this::policy));
		server.createContext("/picCode", exchange -> answer(exchange, request -> picture(request.getString("type"), request)));
		server.createContext("/smsCode", exchange -> answer(exchange, this::smsCode));
		server.createContext("/charge", exchange -> answer(exchange, this::charge));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The charges that follow answer paid or unpaid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	private static void answer(HttpExchange exchange, Handler handler) throws IOException {
		int status = HttpURLConnection.HTTP_OK;
		String answer;
		try {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer = handler.answer(new JSONObject(request)).put("resultCode", "0").toString();
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_BAD_REQUEST;
			answer = "{\"resultCode\":\"1\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Picture verification ("1" simple, "2" complex) when a pixel is asked or the mode is complex, else SMS. */
	private JSONObject policy(JSONObject request) throws Exception {
		String requestType = "4".equals(request.optString("verifyMode")) ? "2"
				: request.optString("picturePixel").isEmpty() ? SMS : "1";
		JSONObject answer = new JSONObject()
				.put("requestType", requestType)
				.put("interval", INTERVAL)
				.put("tip", "Charge " + request.getString("payCode") + " x" + request.getLong("saleNum"));
		if (!SMS.equals(requestType)) {
			answer.put("picture", picture(requestType, request));
		}
		return answer;
	}

	/** A new picture token with one picture for simple verification, four to choose from for complex. */
	private JSONObject picture(String type, JSONObject request) throws Exception {
		String token = newId();
		String pixel = request.optString("picturePixel");
		int count = "2".equals(type) ? 4 : 1;
		JSONArray list = new JSONArray();
		for (int no = 1; no <= count; no++) {
			list.put(new JSONObject()
					.put("pictureNo", no)
					.put("pictureID", token + "-" + no)
					.put("pictureType", Integer.parseInt(type))
					.put("picturePixel", pixel.isEmpty() ? 1 : Integer.parseInt(pixel))
					.put("pictureURL", config.getPlatformUrl() + "/picture/" + token + "/" + no));
		}
		return new JSONObject()
				.put("picToken", token)
				.put("picNum", String.valueOf(count))
				.put("SDKSeq", request.getString("SDKSeq"))
				.put("feeRequestSeq", request.getString("feeRequestSeq"))
				.put("pictureList", list);
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private JSONObject smsCode(JSONObject request) throws Exception {
		return new JSONObject().put("txMarkId",
				request.getString("feeRequestSeq") + "-" + newId());
	}

	/** Decrypts the charge and answers, encrypted, with a bill id that it makes. */
	private JSONObject charge(JSONObject request) throws Exception {
		JSONObject charge = new JSONObject(SdkCore.decrypt(config.getChargeKey(), request.getString("encryText")));
		JSONObject result = new JSONObject()
				.put("outOrderId", charge.getString("outOrderId"))
				.put("payCode", charge.getString("payCode"))
				.put("billId", "B" + newId())
				.put("paid", paid);
		return new JSONObject().put("encryText", SdkCore.encrypt(config.getChargeKey(), result.toString()));
	}
}
