/*
 * Turns HTML text into plain text for display with Android's Html parser, keeping paragraph breaks
 * in formatText.
 */
package com.obsarex.licaiwu.util;

import android.text.Html;

/**
 * Html 文本转为显示用的纯文字
 */
public class HtmlUtils {
	
	/**
	 * Html 转纯文字（标签去掉，实体还原）
	 */
	public String htmlToText(String html) {
		return Html.fromHtml(html).toString().trim();
	}
	
	/**
	 * 去掉文本中所有的指定标签，如 "<p>"
	 */
	public static String removeTag(String html, String tag) {
		// Plain text replace, not a parse: only exact matches of tag are removed, so "<p>" does
		// not remove "<p class=x>".
		return html.replace(tag, "");
	}
	
	/**
	 * 段落结束和换行标签变为换行，其余标签去掉，实体还原
	 */
	public static String formatText(String html) {
		// Each "</p>" becomes "<br>" before parsing, so paragraph ends come out as line breaks;
		// trim then drops leading and trailing whitespace.
		return Html.fromHtml(html.replace("</p>", "<br>")).toString().trim();
	}
}
