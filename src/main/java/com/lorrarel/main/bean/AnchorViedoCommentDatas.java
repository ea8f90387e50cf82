/*
 * Wraps the video comment response: the shared code and message, plus a data part holding the
 * comment list and isowner.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorViedoCommentDatas extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * An int flag sent next to the list; it reads 0 when absent.
         */
        private int isowner;
        private List<AnchorViedoComment> commentList;

        public int getIsowner() {
            return isowner;
        }

        public List<AnchorViedoComment> getCommentList() {
            return commentList;
        }
    }
}
