/*
 * Result holder passed to observers, carrying a code, a message and attached data. A new instance
 * starts with code Integer.MIN_VALUE and message "Failed"; the runnables overwrite only the
 * message.
 */
package com.aldatix.pocketalk.android.database.appfw;

public class ResponseObject {
	private int code = Integer.MIN_VALUE;
	private String message = "Failed";
	private Object payload = null;
	private String info = null;
	private Object data = null;
	private long startedAt = -1;
	private long finishedAt = -1;
	
	public ResponseObject() {
		set(Integer.MIN_VALUE, "Failed", (Object) null);
	}

	public Object getData() {
		return data;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}

	
	public void setData(Object data) {
		this.data = data;
	}	
	
	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void set(int code, String message, Object data) {
		this.code = code;
		this.payload = data;
		this.message = message;
	}

	@Override
	public String toString() {
		return "ResponseObject: code:" + getCode() + " message: " + getMessage();
	}
}
