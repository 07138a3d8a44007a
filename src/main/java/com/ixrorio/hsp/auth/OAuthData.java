package com.ixrorio.hsp.auth;

/**
 * The token of an IdP login, as handed to the login server, which needs only the access token.
 */
public final class OAuthData {
	private final String mAccessToken;

	private OAuthData(String accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * @param expiration the token's expiry in epoch milliseconds
	 */
	public static OAuthData createGlobalGameGSquareOAuthData(String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret, long expiration, String extraData) {
		return new OAuthData(accessToken);
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
