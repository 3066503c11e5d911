package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's platform class cn.sharesdk.tencent.qq.QQ, which can't be had here.
 * Only the platform name the app passes to OnekeyShare.setPlatform.
 */
public class QQ {

	public static final String NAME = "QQ";
}
