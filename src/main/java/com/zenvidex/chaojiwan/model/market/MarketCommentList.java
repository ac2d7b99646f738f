/*
 * Comment list response: the comments plus a comment_type bean of four string fields G, B, M and
 * P.
 */
package com.zenvidex.chaojiwan.model.market;

import com.zenvidex.chaojiwan.model.Result;

import java.util.List;

public class MarketCommentList extends Result{

    public CommentTypeBean comment_type;

    public static class CommentTypeBean {
        public String G;
        public String B;
        public String M;
        public String P;
    }

    public List<MarketComment> comment;

}
