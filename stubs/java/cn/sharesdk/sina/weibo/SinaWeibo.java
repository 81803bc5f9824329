package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's Sina Weibo platform class (social sharing, not available here): its name.
 */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
