/*
 * Holds a user's access record in private fields exposed through getters and setters, with no
 * method for building it from a map, unlike most beans in this package.
 */
package com.pelrotor.bean;

public class UserAccess {
	/*access_days - int连续访问天数
	access_status - boolean 访问状态
	exp -int经验
	last_day_access -boolean 上次访问
	uid-int*/
	
	private int access_days;
	
	private boolean access_status;
	
	private int exp;
	
	private boolean last_day_access;
	
	private int uid;

	/**
	 * Getter and setter names keep the field's underscores, as in getAccess_days and
	 * isLast_day_access, and boolean fields use the is prefix.
	 */
	public int getAccess_days() {
		return access_days;
	}

	public void setAccess_days(int access_days) {
		this.access_days = access_days;
	}

	public boolean isAccess_status() {
		return access_status;
	}

	public void setAccess_status(boolean access_status) {
		this.access_status = access_status;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public boolean isLast_day_access() {
		return last_day_access;
	}

	public void setLast_day_access(boolean last_day_access) {
		this.last_day_access = last_day_access;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	
}
