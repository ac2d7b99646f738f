// Stand-in for ShareSDK's WeChat Moments platform, written for local runs and tests.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
