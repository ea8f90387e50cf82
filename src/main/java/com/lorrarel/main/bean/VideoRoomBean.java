/*
 * Wraps the short-video detail: getData returns one VideoInfo. VideoInfo mixes read-only fields
 * with setters for the id, URLs, author, status and the follow, like, reply and up counts, so
 * those values can be updated in place after loading. VideoInfo is static and Serializable, and
 * its topic list holds Topic objects, which are also Serializable.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The short-video detail response; VideoInfo is also the item of the short-video lists.
 */
public class VideoRoomBean extends BaseResultInfo {

    private VideoInfo data;

    public VideoInfo getData() {
        return data;
    }

    /**
     * One short video with its author, counts and topics.
     */
    public static class VideoInfo implements Serializable {

        private int videoid;
        /**
         * videourl has a setter while video_url is read-only. They are separate fields, and
         * nothing here copies one into the other.
         */
        private String videourl;
        private String video_url;
        private String imageurl;
        private String video_title;
        private String desc;
        private String sharetitle;
        private String shareurl;
        private String type;
        /**
         * uid and rid are ints, so they cannot hold values above 2147483647. dynamicid is the only
         * long field and reads 0 when unset.
         */
        private int uid;
        private String nickname;
        private String headimage;
        private int anchor;
        private int live;
        private int status;
        private int rid;
        private String video_flow;
        private String video_domain;
        private int isfollow;
        /**
         * The counters are ints that start at 0. A caller that updates one in place, for example
         * likenum from 5 to 6, does it through the matching setter.
         */
        private int islike;
        private int likenum;
        private int replynum;
        private int upnum;
        private int viewnum;
        private long dynamicid;
        private int room_usercount;
        /**
         * topicid and topic_title describe a single topic, and new Topic(topicid, topic_title)
         * takes topic_title as that topic's title. This pair is kept apart from the topicTitleArr
         * list.
         */
        private int topicid;
        private String topic_title;
        /**
         * topicTitleArr is null when unset. Because Topic is Serializable, a VideoInfo holding a
         * serializable list of topics can still be serialized whole.
         */
        private List<Topic> topicTitleArr;

        public int getVideoid() {
            return videoid;
        }

        public void setVideoid(int videoid) {
            this.videoid = videoid;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getVideo_title() {
            return video_title;
        }

        public String getDesc() {
            return desc;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public int getAnchor() {
            return anchor;
        }

        public int getLive() {
            return live;
        }

        public int getStatus() {
            return status;
        }

        /**
         * setStatus overwrites the status read from the server, and nothing checks the value.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getRid() {
            return rid;
        }

        public String getVideo_flow() {
            return video_flow;
        }

        public String getVideo_domain() {
            return video_domain;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public int getIslike() {
            return islike;
        }

        public int getLikenum() {
            return likenum;
        }

        public void setLikenum(int likenum) {
            this.likenum = likenum;
        }

        public int getReplynum() {
            return replynum;
        }

        public void setReplynum(int replynum) {
            this.replynum = replynum;
        }

        public int getUpnum() {
            return upnum;
        }

        public void setUpnum(int upnum) {
            this.upnum = upnum;
        }

        public int getViewnum() {
            return viewnum;
        }

        public long getDynamicid() {
            return dynamicid;
        }

        public int getRoom_usercount() {
            return room_usercount;
        }

        public int getTopicid() {
            return topicid;
        }

        public String getTopic_title() {
            return topic_title;
        }

        public List<Topic> getTopicTitleArr() {
            return topicTitleArr;
        }
    }
}
