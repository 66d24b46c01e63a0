/*
 * Keeps one forum message, set once by the constructor and read through getters; dateStamp stays
 * raw milliseconds, so showing it means wrapping it, e.g. in new Date(dateStamp).
 */
package mk.sgr.models;

/**
 * One citizen forum message; dateStamp is in milliseconds.
 */
public class ForumMessage {

	private int id;
	private String name;
	private String message;
	private long dateStamp;

	public ForumMessage(int id, String name, String message, long dateStamp) {
		this.id = id;
		this.name = name;
		this.message = message;
		this.dateStamp = dateStamp;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public long getDateStamp() {
		return dateStamp;
	}
}
