// Stand-in for ShareSDK's Sina Weibo platform, written for local runs and tests.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
