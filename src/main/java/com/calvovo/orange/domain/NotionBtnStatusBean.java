/*
 * Serializable record of a change to one button's state: a type string, an id and a changed flag.
 * It also defines five string constants for follow, like, collection, add-moment and delete-moment
 * notices.
 */
package com.calvovo.orange.domain;

import java.io.Serializable;

public class NotionBtnStatusBean implements Serializable{

    /**
     * Public constants whose string values are distinct, so each can be told apart by equality
     * checks.
     */
    public static final String NOTIFI_FOLLOW_BTN_STATUS = "notifi_follow_btn_status";
    public static final String NOTIFI_LIKES_BTN_STATUS  = "notifi_likes_btn_status";
    public static final String NOTIFI_COLLECTION_BTN_STATUS ="notifi_collection_btn_status";
    public static final String NOTIFI_ADD_MOMENT_STATUS ="notifi_add_moment_status";
    public static final String NOTIFI_DELETE_MOMENT_STATUS ="notifi_delete_moment_status";

    public String btnType;
    public String id;
    /**
     * Set per instance and not derived from the other fields.
     */
    public  boolean isChange;
}
