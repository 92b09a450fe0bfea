package com.zendarel.sdk.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read from zendarel_sdk.properties, which ships with the SDK.
 */
public class SdkConfig {

	private static final String SETTINGS = "/zendarel_sdk.properties";

	private final String platformUrl;
	private final String chargeKey;
	private final String verifyMode;

	public SdkConfig() {
		Properties settings = new Properties();
		try (InputStream in = SdkConfig.class.getResourceAsStream(SETTINGS)) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + SETTINGS, e);
		}
		platformUrl = settings.getProperty("platform.url");
		chargeKey = settings.getProperty("charge.key");
		verifyMode = settings.getProperty("verify.mode");
	}

	/** The billing platform's address, without a trailing slash. */
	public String getPlatformUrl() {
		return platformUrl;
	}

	/** The AES key of the charge texts, as Base64. */
	public String getChargeKey() {
		return chargeKey;
	}

	/** "4" is complex picture verification, any other value simple. */
	public String getVerifyMode() {
		return verifyMode;
	}
}
