package cn.sharesdk.wechat.moments;

/**
 * Stand-in for ShareSDK's platform class cn.sharesdk.wechat.moments.WechatMoments, which can't be had here.
 * Only the platform name the app passes to OnekeyShare.setPlatform.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
