package com.ixrorio.hsp;

/**
 * The outcome of an SDK call: the domain that answered and a code, 0 for success.
 */
public final class HSPResult {
	private final String mDomain;
	private final int mCode;

	private HSPResult(String domain, int code) {
		mDomain = domain;
		mCode = code;
	}

	public static HSPResult getSuccessResult(String domain) {
		return new HSPResult(domain, 0);
	}

	public static HSPResult getResult(String domain, int code) {
		return new HSPResult(domain, code);
	}

	public boolean isSuccess() {
		return mCode == 0;
	}

	public int getCode() {
		return mCode;
	}

	@Override
	public String toString() {
		return "HSPResult[" + mDomain + ", code=" + mCode + "]";
	}
}
