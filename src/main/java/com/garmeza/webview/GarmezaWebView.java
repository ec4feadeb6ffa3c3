package com.garmeza.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's WebView: it holds the rewards webapp and is moved between the hidden state and the
 * WebviewActivity.
 */
public class GarmezaWebView extends WebView {

	public GarmezaWebView(Context context) {
		super(context);
	}
}
