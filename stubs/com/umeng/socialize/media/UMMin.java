// Stand-in for the Umeng share SDK's UMMin: a WeChat mini program page to share.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    String path;
    String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
