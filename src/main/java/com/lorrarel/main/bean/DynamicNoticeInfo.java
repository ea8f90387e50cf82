/*
 * Holds one feed notice as read-only fields: acttype, content and send_time on the notice itself,
 * and extra for the post and people involved. No field in either class has a setter. extra is null
 * when the notice carries none, so readers check it before use.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A feed notice (like, comment, reply, follow) from the IM notices.
 */
public class DynamicNoticeInfo implements Serializable {

    private int acttype;
    private String content;
    private String push_source;
    /**
     * send_time is kept as a String; turning it into a time is left to the reader.
     */
    private String send_time;
    private ExtraBean extra;

    public int getActtype() {
        return acttype;
    }

    public String getContent() {
        return content;
    }

    public String getPush_source() {
        return push_source;
    }

    public String getSend_time() {
        return send_time;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    /**
     * What the notice is about and who sent it.
     */
    public static class ExtraBean implements Serializable {

        private int type;
        private int subid;
        /**
         * rid, uid and fromuid are Strings here, while type, subid, from_type and isAnchor are
         * ints, so comparing these ids with numeric uids elsewhere needs a conversion.
         */
        private String rid;
        private int from_type;
        private int isAnchor;
        private String videourl;
        private String image;
        private String portrait;
        /**
         * photo_num is an int and reads 0 when absent.
         */
        private int photo_num;
        private String dynamicContent;
        private String msgContent;
        private String uid;
        private String name;
        /**
         * The from* fields name the sender, separate from uid and name.
         */
        private String fromuid;
        private String fromname;
        private String fromheadimage;

        public int getType() {
            return type;
        }

        public int getSubid() {
            return subid;
        }

        public String getRid() {
            return rid;
        }

        public int getFrom_type() {
            return from_type;
        }

        public int getIsAnchor() {
            return isAnchor;
        }

        public String getVideourl() {
            return videourl;
        }

        public String getImage() {
            return image;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getPhoto_num() {
            return photo_num;
        }

        public String getDynamicContent() {
            return dynamicContent;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getFromuid() {
            return fromuid;
        }

        public String getFromname() {
            return fromname;
        }

        public String getFromheadimage() {
            return fromheadimage;
        }
    }
}
