/*
 * A singleton that prepares conversation data between the current user and another user when that
 * user is followed, liked or commented on. The like and comment entry points read the current user
 * id from AppUserInfoManager each time they run. They skip the work when either id is empty or
 * both ids match. Otherwise they list both ids, current user first, derive a group name with
 * StringUtils.getPushName, and hand everything to createGroup. The ByCircle variants forward to
 * the general methods with an empty type.
 */
package com.calvovo.orange.api;

import android.text.TextUtils;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.stringutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from getInstance, because the constructor is private.
 */
public class PushMessageManager {

    /**
     * 关注时创建会话
     *
     * @param groupId
     * @param groupName
     * @param users
     */
    public void createGroupForFans(String groupId, String groupName, List<String> users) {
        // Unlike the like and comment paths, this runs no user-id check. The caller's group id,
        // name and users list pass straight through, and every business field is left empty.
        createGroup(groupId, groupName, users, "", "", "", "", "");
    }

    /**
     * 有用户关注了我， 内容为 {{我的昵称}} 关注了你
     *
     * @param groupId
     * @param bizId
     */
    private void sendMessageForFans(String groupId, String bizId) {
        AppUserInfoManager appUserInfoManager = AppUserInfoManager.getInstance();
        String title = appUserInfoManager.getUserName() + "关注了你";
        sendMessageForGroup(groupId, title, "user", "",
                "关注了你", bizId, appUserInfoManager.getUserName(),
                "", appUserInfoManager.getUserId(), "", title);
    }

    /**
     * Uses the holder idiom. INSTANCE is created when InstanceHolder is first loaded, which
     * happens on the first getInstance call. JVM class initialization makes that creation happen
     * once, even across threads.
     */
    private static class InstanceHolder {
        private static PushMessageManager INSTANCE = new PushMessageManager();
    }

    public static PushMessageManager getInstance() {
        return PushMessageManager.InstanceHolder.INSTANCE;
    }

    private PushMessageManager() {
    }

    /**
     * 创建会话
     *
     * @param groupId
     * @param groupName
     */
    private void createGroup(String groupId, String groupName, List<String> users, String biz_id, String content,
                             String biz_type, String templete, String type) {
    }

    /**
     * 点赞行为
     *
     * @param targetUserId
     * @param content
     */
    public void createGroupForFavByCircle(String groupId, String bizId, String targetUserId, String content,
                                          String bizType) {
        // Forwards every argument unchanged and sets type to the empty string.
        createGroupForFav(groupId, bizId, targetUserId, content, bizType, "");
    }

    /**
     * 点赞行为
     *
     * @param targetUserId
     */
    public void createGroupForFav(String groupId, String bizId, String targetUserId, String content,
                                  String bizType, String type) {
        // Read on every call, so a change of the logged-in user between calls is picked up.
        String userId = AppUserInfoManager.getInstance().getUserId();
        // Stops when either id is missing or the target is the current user. For example, userId
        // "42" with targetUserId "42" returns before any list is built.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetUserId) || TextUtils.equals(userId, targetUserId)) {
            return;
        }
        // The list order is the current user first, then the target. getPushName receives the ids
        // the other way round, target first.
        List<String> users = new ArrayList<>();
        users.add(userId);
        users.add(targetUserId);
        String groupName = StringUtils.getPushName(targetUserId, userId);
        // The like's content goes into the templete argument, and the content argument stays
        // empty.
        createGroup(groupId, groupName, users, bizId, "", bizType, content, type);
    }

    /**
     * 发送消息给点赞我的人
     */
    private void sendMessageForFav(String groupId, String bizId, String title, String content, String bizType,
                                   String biz_name, String type) {
        AppUserInfoManager appUserInfoManager = AppUserInfoManager.getInstance();
        String templete = appUserInfoManager.getUserName() + "对你点赞";
        sendMessageForGroup(groupId, title, biz_name, bizType, content,
                bizId, appUserInfoManager.getUserName(),
                "", appUserInfoManager.getUserId(), type, templete);
    }

    /**
     * 动态评论消息
     */
    public void createGroupForCommentByCircle(String groupId, String bizId, String subject, String targetUserId, String content,
                                              String bizType) {
        // Forwards every argument unchanged and sets type to the empty string.
        createGroupForComment(groupId, bizId, subject, targetUserId, content, bizType, "");
    }

    /**
     * 动态评论消息
     */
    public void createGroupForComment(String groupId, String bizId, String subject, String targetUserId, String content,
                                      String bizType, String type) {
        String userId = AppUserInfoManager.getInstance().getUserId();
        // Uses the same guard as createGroupForFav: it returns when either id is empty or the two
        // ids are equal.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetUserId) || TextUtils.equals(userId, targetUserId)) {
            return;
        }
        List<String> users = new ArrayList<>();
        users.add(userId);
        users.add(targetUserId);
        String groupName = StringUtils.getPushName(targetUserId, userId);
        // Unlike the like path, subject fills the content argument here, and the comment text
        // fills templete.
        createGroup(groupId, groupName, users, bizId, subject, bizType, content, type);
    }

    /**
     * 动态评论消息
     *
     * @param bizId
     */
    private void sendMessageForComment(String groupId, String bizId, String title, String content, String bizType,
                                       String biz_name, String type) {
        AppUserInfoManager appUserInfoManager = AppUserInfoManager.getInstance();
        String templete = appUserInfoManager.getUserName() + "对你的内容进行了评论";
        sendMessageForGroup(groupId, title, biz_name, bizType, content,
                bizId, appUserInfoManager.getUserName(),
                "", appUserInfoManager.getUserId(), type, templete);
    }

    private void sendMessageForGroup(String groupId, String title, String pushmessage, String bizType, String content,
                                     String bizId, String bizName, String start, String userId, String type, String unreadtemplate) {
    }

}
