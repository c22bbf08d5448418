/*
 * Holds one comment record as plain fields with getters and setters. It carries the comment text
 * and a JSON form of that text, the time, and the author's code and name. It also carries several
 * int values, the comment and user it answers, and two lists of nested data. No method checks or
 * links the values, so counts and lists stay in step only if whoever fills the bean keeps them so.
 */
package com.calvovo.orange.friendcircle.bean;

import java.util.List;

public class ReplyBean {
	
	private String pkId;
	private String vcContent;//评论内容文本
	private String vcContentJson;//评论内容格式
	private String vcReplyTime;//评论时间
	private String vcUserCode;//评论人id
	private String vcUserName;//评论人名称
	/**
	 * Stored on its own and never computed from vcReplyList, so it can differ from that list's
	 * size. Like the other int fields, it reads 0 until set.
	 */
	private int vcReplyReplyCount;//评论下面的评论数量
	private int vcLevel;
	private int vcLong;
	private int vcLikeCount;
	private int vcLat;
		
	/**
	 * Null until set, as are all String fields here.
	 */
	private String vcReplyedPkId;//被评论的评论id  评论的评论
	private String vcCommType;
	private String vcVideoPkId;
	private String vcReplyedUserCode;
	private String vcReplyedUserName;//评论的评论
	
	/**
	 * The wildcard element type lets any list be stored, but readers get elements only as Object.
	 * The setters keep the given list and the getters return that same reference, so a change made
	 * through either side is seen by both.
	 */
	private List<?> vcLikeList;
	private List<?> vcReplyList;
	
	
	
	public List<?> getVcLikeList() {
		return vcLikeList;
	}
	public void setVcLikeList(List<?> vcLikeList) {
		this.vcLikeList = vcLikeList;
	}
	public List<?> getVcReplyList() {
		return vcReplyList;
	}
	public void setVcReplyList(List<?> vcReplyList) {
		this.vcReplyList = vcReplyList;
	}
	public String getPkId() {
		return pkId;
	}
	public void setPkId(String pkId) {
		this.pkId = pkId;
	}
	public String getVcContent() {
		return vcContent;
	}
	public void setVcContent(String vcContent) {
		this.vcContent = vcContent;
	}
	public String getVcReplyTime() {
		return vcReplyTime;
	}
	public void setVcReplyTime(String vcReplyTime) {
		this.vcReplyTime = vcReplyTime;
	}
	public String getVcUserCode() {
		return vcUserCode;
	}
	public void setVcUserCode(String vcUserCode) {
		this.vcUserCode = vcUserCode;
	}
	public String getVcUserName() {
		return vcUserName;
	}
	public void setVcUserName(String vcUserName) {
		this.vcUserName = vcUserName;
	}
	public int getVcReplyReplyCount() {
		return vcReplyReplyCount;
	}
	public void setVcReplyReplyCount(int vcReplyReplyCount) {
		this.vcReplyReplyCount = vcReplyReplyCount;
	}
	public String getVcReplyedPkId() {
		return vcReplyedPkId;
	}
	public void setVcReplyedPkId(String vcReplyedPkId) {
		this.vcReplyedPkId = vcReplyedPkId;
	}
	public String getVcCommType() {
		return vcCommType;
	}
	public void setVcCommType(String vcCommType) {
		this.vcCommType = vcCommType;
	}
	public String getVcVideoPkId() {
		return vcVideoPkId;
	}
	public void setVcVideoPkId(String vcVideoPkId) {
		this.vcVideoPkId = vcVideoPkId;
	}
	public String getVcReplyedUserCode() {
		return vcReplyedUserCode;
	}
	public void setVcReplyedUserCode(String vcReplyedUserCode) {
		this.vcReplyedUserCode = vcReplyedUserCode;
	}
	public String getVcReplyedUserName() {
		return vcReplyedUserName;
	}
	public void setVcReplyedUserName(String vcReplyedUserName) {
		this.vcReplyedUserName = vcReplyedUserName;
	}
	public int getVcLevel() {
		return vcLevel;
	}
	public void setVcLevel(int vcLevel) {
		this.vcLevel = vcLevel;
	}
	public int getVcLong() {
		return vcLong;
	}
	public void setVcLong(int vcLong) {
		this.vcLong = vcLong;
	}
	public int getVcLikeCount() {
		return vcLikeCount;
	}
	public void setVcLikeCount(int vcLikeCount) {
		this.vcLikeCount = vcLikeCount;
	}
	public int getVcLat() {
		return vcLat;
	}
	public void setVcLat(int vcLat) {
		this.vcLat = vcLat;
	}
	public String getVcContentJson() {
		return vcContentJson;
	}
	public void setVcContentJson(String vcContentJson) {
		this.vcContentJson = vcContentJson;
	}
	
	

}
