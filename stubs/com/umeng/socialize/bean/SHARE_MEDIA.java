// Stand-in for the Umeng share SDK's SHARE_MEDIA: the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Six platforms only; Umeng's enum lists many more.
     */
    QQ("QQ"),
    QZONE("QQ空间"),
    SINA("新浪微博"),
    SMS("短信"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈");

    private final String chineseName;

    SHARE_MEDIA(String chineseName) {
        this.chineseName = chineseName;
    }

    /** The platform's display name, in Chinese when chinese is set. */
    public String getsharestyle(boolean chinese) {
        return chinese ? chineseName : name();
    }
}
