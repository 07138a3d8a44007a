// Stand-in for the SDK's login server, which is not to be had here: it holds its members in
// memory, one guest member per device and one member per IdP token.
package com.ixrorio.hsp.server;

import java.util.HashMap;
import java.util.Map;

public final class LoginServer {
	/** The IdP token already belongs to another member. */
	public static final int ALREADY_MAPPED = 1310829;

	public static final class Answer {
		public final int code;
		public final String memberID;
		public final String extraData;

		Answer(int code, String memberID, String extraData) {
			this.code = code;
			this.memberID = memberID;
			this.extraData = extraData;
		}
	}

	private static final Map<String, String> sGuests = new HashMap<String, String>();
	private static final Map<String, String> sIdpAccounts = new HashMap<String, String>();
	private static long sLastMemberNo = 1000;

	public static synchronized Answer guestLogin(String deviceId) {
		return login(sGuests, deviceId);
	}

	/**
	 * Logs in the member that the IdP token maps to, created when new.
	 */
	public static synchronized Answer loginByOAuth(String idp, String accessToken) {
		return login(sIdpAccounts, idp + ":" + accessToken);
	}

	public static synchronized Answer map(String memberID, String idp, String accessToken) {
		String key = idp + ":" + accessToken;
		String owner = sIdpAccounts.get(key);
		if (owner != null && !owner.equals(memberID)) {
			return new Answer(ALREADY_MAPPED, owner, null);
		}
		sIdpAccounts.put(key, memberID);
		return new Answer(0, memberID, null);
	}

	private static Answer login(Map<String, String> accounts, String key) {
		String memberID = accounts.get(key);
		boolean created = memberID == null;
		if (created) {
			memberID = String.valueOf(++sLastMemberNo);
			accounts.put(key, memberID);
		}
		return new Answer(0, memberID, "newMember=" + created);
	}
}
