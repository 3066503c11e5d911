package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's platform class cn.sharesdk.wechat.friends.Wechat, which can't be had here.
 * Only the platform name the app passes to OnekeyShare.setPlatform.
 */
public class Wechat {

	public static final String NAME = "Wechat";
}
