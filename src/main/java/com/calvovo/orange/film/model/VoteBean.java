/*
 * Holds vote state as booleans, int counters, a long timestamp and item identifiers. Each value
 * goes through a plain getter and setter, with no checks and no derived values.
 */
package com.calvovo.orange.film.model;

/**
 * 描述：投票
 */

public class VoteBean {

    /**
     * On a new instance the booleans default to false and the numbers to 0, so an unset value
     * cannot be told apart from a real false or zero.
     */
    private boolean hasVote;
    private boolean uvHasWin;
    private int uvHelpCount;
    private int uvItemIndex;
    /**
     * Kept as a raw long; this class does not fix or convert its unit.
     */
    private long uvVoteTimestamp;
    private String uvItemPkId;
    private String uvItemName;

    public boolean isHasVote() {
        return hasVote;
    }

    public void setHasVote(boolean hasVote) {
        this.hasVote = hasVote;
    }

    public void setUvHasWin(boolean uvHasWin) {
        this.uvHasWin = uvHasWin;
    }

    public void setUvHelpCount(int uvHelpCount) {
        this.uvHelpCount = uvHelpCount;
    }

    public void setUvItemIndex(int uvItemIndex) {
        this.uvItemIndex = uvItemIndex;
    }

    public void setUvVoteTimestamp(long uvVoteTimestamp) {
        this.uvVoteTimestamp = uvVoteTimestamp;
    }

    public void setUvItemPkId(String uvItemPkId) {
        this.uvItemPkId = uvItemPkId;
    }

    public void setUvItemName(String uvItemName) {
        this.uvItemName = uvItemName;
    }

    public boolean isUvHasWin() {
        return uvHasWin;
    }

    public int getUvHelpCount() {
        return uvHelpCount;
    }

    public int getUvItemIndex() {
        return uvItemIndex;
    }

    public long getUvVoteTimestamp() {
        return uvVoteTimestamp;
    }

    public String getUvItemPkId() {
        return uvItemPkId;
    }

    public String getUvItemName() {
        return uvItemName;
    }
}
