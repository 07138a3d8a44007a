/*
 * Builds resource names from fixed prefixes and looks each one up through ResourceUtil.getString,
 * so any value is null when its resource is missing.
 */
package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * IdP keys and service URLs, read from the settings in res/values/hsp_settings.xml.
 */
public final class LncInfoManager {
	public static LncIdpInfo getIdpInfo(String idp) {
		// For idp "facebook" the names read are "hsp.lnc.idp.facebook.id", ".secret" and
		// ".clientid".
		String prefix = "hsp.lnc.idp." + idp;
		return new LncIdpInfo(ResourceUtil.getString(prefix + ".id"), ResourceUtil.getString(prefix + ".secret"), ResourceUtil.getString(prefix + ".clientid"));
	}

	public static String getPersonalInfoCollectionUrl() {
		return ResourceUtil.getString("hsp.lnc.personal.info.collection.url");
	}

	public static String getTermsUrl() {
		return ResourceUtil.getString("hsp.lnc.terms.url");
	}
}
