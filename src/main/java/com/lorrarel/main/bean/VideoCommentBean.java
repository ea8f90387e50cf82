/*
 * Wraps a comment page: getData gives a DataBean with an owner flag, a total count and the page's
 * CommentListBean entries. Each entry has author fields, text, time, flags and an optional reply.
 * All fields are read-only and are set only through reflection or deserialization.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The comment page of a short video.
 */
public class VideoCommentBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int isowner;
        /**
         * commentCount is its own field and is not worked out from commentList, so the two can
         * differ; for example, a count of 40 with 20 entries on the page.
         */
        private int commentCount;
        private List<CommentListBean> commentList;

        public int getIsowner() {
            return isowner;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        /**
         * One comment of the short video.
         */
        public static class CommentListBean implements Serializable {

            private String commentId;
            private String uid;
            private String nickname;
            private String headimage;
            private String content;
            private String addtime;
            /**
             * isowner and isanchor are int flags that read 0 when unset. This isowner belongs to
             * the single comment and is separate from the page-level one.
             */
            private int isowner;
            private int isanchor;
            private String touid;
            /**
             * replyInfo uses the nested type of CommentData and is null when unset.
             */
            private CommentData.ReplyInfo replyInfo;

            public String getCommentId() {
                return commentId;
            }

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }

            public int getIsowner() {
                return isowner;
            }

            public int getIsanchor() {
                return isanchor;
            }

            public String getTouid() {
                return touid;
            }

            public CommentData.ReplyInfo getReplyInfo() {
                return replyInfo;
            }
        }
    }
}
