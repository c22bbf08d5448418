// Stand-in for the Umeng share SDK's media base: the title, description and thumbnail of shared content.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    final String url;
    String title;
    String description;
    UMImage thumb;

    BaseMediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
