package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform class (social sharing, not available here): its name.
 */
public class QZone {

	public static final String NAME = "QZone";
}
