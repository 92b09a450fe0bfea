/*
 * A serializable holder for a policy string and an array of extra parameters, passed as the charge
 * parameters of online charging.
 */
package com.zendarel.sdk.api;

import java.io.Serializable;

public class ParamBean implements Serializable{
	private String[] extParam;
	private String policy;

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String[] getExtParam() {
		return extParam;
	}

	public void setExtParam(String[] extParam) {
		this.extParam = extParam;
	}

}
