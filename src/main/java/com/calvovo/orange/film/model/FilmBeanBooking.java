/*
 * Describes a film offered for booking, with scalar details, a list of still images and a
 * FilmParticipantBean for the crew. All state sits in private fields with paired accessors, and
 * nothing is derived or checked here. Because it is Serializable, every field type has to be
 * serializable for the whole film to be serialized, crew included.
 */
package com.calvovo.orange.film.model;

import com.calvovo.orange.ui.organizeorange.model.FilmParticipantBean;

import java.io.Serializable;
import java.util.List;

/**
 * A film on sale for ticket booking: name, grade, poster, cast text, crew (directors and actors),
 * release date, types, versions, length, stills and like count. Serializable so it can be handed
 * between the booking screens.
 */
public class FilmBeanBooking implements Serializable {
    /**
     * filmId is an int, unlike CinemaBean's String cinemaId, so code joining films and cinemas
     * handles the two id kinds separately.
     */
    private int filmId;
    private String name;
    /**
     * Grade is kept as text, not a number, so sorting or comparing grades needs a parse first.
     */
    private String grade;
    private String pic;
    private String cast;
    private String intro;
    /**
     * The release date is held as unparsed text; no format is checked here.
     */
    private String publishDate;
    /**
     * Film types and versions are each one String, not a list, so any splitting into separate
     * values happens outside this class.
     */
    private String filmTypes;
    private String versionTypes;
    private int duration;
    /**
     * Primitive ints default to 0, so an absent duration or like count reads as 0.
     */
    private int like;
    /**
     * Null until set; the setter keeps the given list itself, so changes to it afterwards show
     * through getImgs.
     */
    private List<String> imgs;
    /**
     * Serializing this bean also serializes crew, so a non-serializable crew object makes the
     * whole write fail.
     */
    private FilmParticipantBean crew;

    public int getFilmId() {
        return filmId;
    }

    public void setFilmId(int filmId) {
        this.filmId = filmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getFilmTypes() {
        return filmTypes;
    }

    public void setFilmTypes(String filmTypes) {
        this.filmTypes = filmTypes;
    }

    public String getVersionTypes() {
        return versionTypes;
    }

    public void setVersionTypes(String versionTypes) {
        this.versionTypes = versionTypes;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public FilmParticipantBean getCrew() {
        return crew;
    }

    public void setCrew(FilmParticipantBean crew) {
        this.crew = crew;
    }
}
