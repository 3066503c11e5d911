package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's platform class cn.sharesdk.tencent.qzone.QZone, which can't be had here.
 * Only the platform name the app passes to OnekeyShare.setPlatform.
 */
public class QZone {

	public static final String NAME = "QZone";
}
