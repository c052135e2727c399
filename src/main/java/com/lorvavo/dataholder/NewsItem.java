/*
 * Mutable holder for one article, used both as a list row and on the details screen. The id is the
 * text that the details screen matches against its "id" extra. Video URL and the external field
 * have setters only. The comment list is null until set, and the tests show comment parsing
 * filling it, so it must not be read before a comments answer.
 */
package com.lorvavo.dataholder;

import java.util.List;

public class NewsItem {

	private String id;
	private String heading;
	private String summary;
	private String imageUrl;
	private String videoUrl;
	private String categoryName;
	private String channelName;
	private String dateTime;
	private String external;
	/**
	 * NewsDetailsActivity iterates this list after a successful comments answer.
	 */
	private List<CommentInfo> commentList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setExternal(String external) {
		this.external = external;
	}

	public List<CommentInfo> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentInfo> commentList) {
		this.commentList = commentList;
	}

}
