package cn.sharesdk.system.text;

/**
 * Stand-in for ShareSDK's platform class cn.sharesdk.system.text.ShortMessage, which can't be had here.
 * Only the platform name the app passes to OnekeyShare.setPlatform.
 */
public class ShortMessage {

	public static final String NAME = "ShortMessage";
}
