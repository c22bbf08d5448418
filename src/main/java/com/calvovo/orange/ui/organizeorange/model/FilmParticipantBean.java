/*
 * Holds the actor and director lists for a film, each entry a nested ParticipantInfo with name,
 * picture, English name and title strings. Both lists are public and also have setters, and
 * nothing here fills them or turns null into an empty list.
 */
package com.calvovo.orange.ui.organizeorange.model;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

/**
 * 參导列表
 */
public class FilmParticipantBean extends BaseBean {

    public List<ParticipantInfo> actors;//：主演列表；
    public List<ParticipantInfo> directors;//：导演列表

    public List<ParticipantInfo> getActors() {
        return actors;
    }

    public void setActors(List<ParticipantInfo> actors) {
        this.actors = actors;
    }

    public List<ParticipantInfo> getDirectors() {
        return directors;
    }

    public void setDirectors(List<ParticipantInfo> directors) {
        this.directors = directors;
    }

    /**
     * Static nested class, so it can be created without an outer FilmParticipantBean; it extends
     * the same shop BaseBean as its outer class, not the one FilmBeans extends.
     */
    public static class ParticipantInfo extends BaseBean {

        private String actName;//：参导人员姓名
        private String avatar;//：参导人员图片
        private String enName;//：参导人员英文名
        private String scName;//：参导人员称号

        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getEnName() {
            return enName;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public String getScName() {
            return scName;
        }

        public void setScName(String scName) {
            this.scName = scName;
        }
    }
}
