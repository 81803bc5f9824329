/*
 * Builds request parameters from a map: each entry becomes a form name-value pair, and
 * buildQueryString encodes those pairs into a URL query string. Also loads an HTML string into a
 * WebView.
 */
package com.obsarex.licaiwu.util;

import android.content.Context;
import android.webkit.WebView;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求参数的组装
 */
public class RequestUtil {
	
	/**
	 * 把参数表转为表单参数；值取其文字（如 EditText 的 Editable），null 记为空串
	 */
	public static List<NameValuePair> buildSignedParams(Context context, Map<Object, Object> param) {
		// Pair order follows the map's iteration order.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<Object, Object> entry : param.entrySet()) {
			Object value = entry.getValue();
			// The key goes through String.valueOf, so a null key becomes "null"; a null value
			// becomes "".
			params.add(new BasicNameValuePair(String.valueOf(entry.getKey()), value == null ? "" : value.toString()));
		}
		return params;
	}
	
	/**
	 * 把参数表转为 URL 编码的查询串（不含 "?"）
	 */
	public static String buildQueryString(Context context, Map<Object, Object> param) {
		// Pairs are joined with "&" and form-encoded in UTF-8, so {a: "b c"} gives "a=b+c".
		return URLEncodedUtils.format(buildSignedParams(context, param), "UTF-8");
	}
	
	/**
	 * 在 WebView 中显示一段 Html 文本
	 */
	public static void loadHtmlContent(WebView webView, String html) {
		// No base URL, so relative links in the HTML have nothing to resolve against.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
