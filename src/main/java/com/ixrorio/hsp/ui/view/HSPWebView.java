package com.ixrorio.hsp.ui.view;

import android.webkit.WebView;

import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Shows the web page of the uri's parameter "weburl".
 */
public class HSPWebView extends ContentViewContainer {
	public HSPWebView(HSPUiUri uri) {
		super(uri);
		WebView webView = new WebView(ResourceUtil.getActivity());
		webView.loadUrl(uri.getParameter("weburl"));
		setView(webView);
	}
}
