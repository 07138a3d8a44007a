package com.ixrorio.hsp.auth.lnc;

/**
 * An IdP's keys: for Facebook, the id is the app id.
 */
public final class LncIdpInfo {
	private final String mId;
	private final String mSecret;
	private final String mClientId;

	LncIdpInfo(String id, String secret, String clientId) {
		mId = id;
		mSecret = secret;
		mClientId = clientId;
	}

	public String getId() {
		return mId;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getClientId() {
		return mClientId;
	}
}
