// Stand-in for ShareSDK's WeChat (friends) platform, written for local runs and tests.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
