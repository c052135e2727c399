/*
 * Mutable holder for one comment on an article. Only the name, comment text and date-time have
 * getters, and those are what the details screen draws. The other fields can only be set.
 */
package com.lorvavo.dataholder;

public class CommentInfo {

	private String id;
	private String vID;
	private String name;
	private String email;
	private String comment;
	private String dateTime;
	private int total;

	public void setId(String id) {
		this.id = id;
	}

	public void setvID(String vID) {
		this.vID = vID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
