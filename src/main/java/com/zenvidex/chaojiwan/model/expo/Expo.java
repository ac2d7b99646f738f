/*
 * Result holding a list of expo activities. Each ExpoBean carries ids, texts, long start and end
 * times, a signup count and a picture size.
 */
package com.zenvidex.chaojiwan.model.expo;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class Expo extends Result implements Serializable {


    public List<ExpoBean> activity;

    public List<ExpoBean> getActivity() {
        return activity;
    }

    public void setActivity(List<ExpoBean> activity) {
        this.activity = activity;
    }

    public static class ExpoBean{
        public String expo_id;
        public String name;
        public String pic;//图片地址
        public String address;//地址
        public long begin_time;//开始时间
        public long end_time;//结束时间
        public String tag;// 标签
        public int signup_num;//报名人数
        public int activity_id;
        public String webpage;
        public String ticket_pic;

        /**
         * Width and height start at 1 rather than 0, so a division by either stays defined if
         * nothing sets them. For example, 1/1 gives 1.
         */
        public int pic_width = 1;
        public int pic_height = 1;
    }
}
