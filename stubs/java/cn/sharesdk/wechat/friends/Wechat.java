package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat platform class (social sharing, not available here): its name and its share params.
 */
public class Wechat {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
