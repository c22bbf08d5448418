/*
 * Wraps a list of comments, where data holds the rows and the total count it inherits from
 * BaseData.
 */
package com.calvovo.orange.shop.domain.comment;

import com.calvovo.orange.shop.domain.BaseData;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable{

        public DataBean data;
        public static class DataBean extends BaseData {

            public List<CommentBean> rows;
        }



}
