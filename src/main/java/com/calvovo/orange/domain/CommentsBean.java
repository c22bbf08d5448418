/*
 * Data model for a paged comment list: `total` is a count and `rows` holds the comment entries.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

import java.util.List;

public class CommentsBean extends BaseBean {

    /**
     * Kept separate from `rows`, so it may differ from `rows.size()` when the list is one page.
     */
    public int total;
    public List<RowsBean> rows;

    /**
     * One comment, including fields that identify a replied-to comment and its user.
     */
    public static class RowsBean extends BaseBean {

        public String pkId;
        public String vcVideoPkId;
        public String vcUserCode;
        public String vcContent;
        public String vcReplyTime;
        public String vcReplyedUserCode;
        public String vcReplyedPkId;
        public String vcReplyedUserName;
        public String vcUserName;
        public String userAuthType;
        public String userAuthTitle;
        public String userRealAuthStatus;
    }
}
