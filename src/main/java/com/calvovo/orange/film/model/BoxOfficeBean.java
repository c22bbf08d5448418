/*
 * Serializable data holder for one box-office entry, with plain fields and accessors. The film
 * description is kept in two forms: setBoFilmDesc stores the raw JSON text and also parses it with
 * fastjson into descBean, so callers can read either one.
 */
package com.calvovo.orange.film.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Java serialization of a non-null descBean or vote also needs BoFilmDescBean and VoteBean to be
 * serializable, otherwise writing throws NotSerializableException.
 */
public class BoxOfficeBean implements Serializable {
    /**
     * Filled either by setBoFilmDesc from the JSON text or directly by setDescBean. Whichever runs
     * last decides its value, so the parsed object and boFilmDesc can disagree.
     */
    private BoFilmDescBean descBean;
    private VoteBean vote;
    private String pkId;
    private String boFilmName;
    private String boHeadPicUrl;
    private String boRule;
    private String boQuestion;
    /**
     * Primitive int and long fields start at 0, so a value that was never set reads as 0 and
     * cannot be told apart from a real 0.
     */
    private int boStatus;
    private String boRealValue;
    private int boHelpLottery;
    private int boVoteCount;
    private long boStartTimestamp;
    private long boEndTimestamp;
    private long boAwardOpenTime;
    private String boFilmDesc;
    private int boRightLottery;

    public BoFilmDescBean getDescBean() {
        return descBean;
    }

    public void setDescBean(BoFilmDescBean descBean) {
        this.descBean = descBean;
    }

    public VoteBean getVote() {
        return vote;
    }

    public int getBoVoteCount() {
        return boVoteCount;
    }

    public void setBoVoteCount(int boVoteCount) {
        this.boVoteCount = boVoteCount;
    }

    public void setVote(VoteBean vote) {
        this.vote = vote;
    }

    public void setBoEndTimestamp(long boEndTimestamp) {
        this.boEndTimestamp = boEndTimestamp;
    }

    public void setBoHelpLottery(int boHelpLottery) {
        this.boHelpLottery = boHelpLottery;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public void setBoFilmName(String boFilmName) {
        this.boFilmName = boFilmName;
    }

    public void setBoStatus(int boStatus) {
        this.boStatus = boStatus;
    }

    public void setBoStartTimestamp(long boStartTimestamp) {
        this.boStartTimestamp = boStartTimestamp;
    }

    public void setBoRightLottery(int boRightLottery) {
        this.boRightLottery = boRightLottery;
    }

    public void setBoQuestion(String boQuestion) {
        this.boQuestion = boQuestion;
    }

    public void setBoFilmDesc(String boFilmDesc) {
        // Parsing runs before the raw string is stored, so if fastjson throws on malformed text
        // neither field changes.
        descBean = JSON.parseObject(boFilmDesc,BoFilmDescBean.class);
        this.boFilmDesc = boFilmDesc;
    }

    public void setBoRule(String boRule) {
        this.boRule = boRule;
    }

    public void setBoAwardOpenTime(long boAwardOpenTime) {
        this.boAwardOpenTime = boAwardOpenTime;
    }

    public void setBoRealValue(String boRealValue) {
        this.boRealValue = boRealValue;
    }

    public void setBoHeadPicUrl(String boHeadPicUrl) {
        this.boHeadPicUrl = boHeadPicUrl;
    }

    public long getBoEndTimestamp() {
        return boEndTimestamp;
    }

    public int getBoHelpLottery() {
        return boHelpLottery;
    }

    public String getPkId() {
        return pkId;
    }

    public String getBoFilmName() {
        return boFilmName;
    }

    public int getBoStatus() {
        return boStatus;
    }

    public long getBoStartTimestamp() {
        return boStartTimestamp;
    }

    public int getBoRightLottery() {
        return boRightLottery;
    }

    public String getBoQuestion() {
        return boQuestion;
    }

    public String getBoFilmDesc() {
        return boFilmDesc;
    }

    public String getBoRule() {
        return boRule;
    }

    public long getBoAwardOpenTime() {
        return boAwardOpenTime;
    }

    public String getBoRealValue() {
        return boRealValue;
    }

    public String getBoHeadPicUrl() {
        return boHeadPicUrl;
    }
}
