/*
 * A logged playback event held until it is sent: the item, the action, a free remark and the time,
 * all kept as strings with no checks.
 */
package com.talriza.bean;

/**
 * The Class PlayLog.
 * One row of tbl_play_log, kept offline until sent.
 */
public class PlayLog {

	/** The item id. */
	private String id;

	/** The act. */
	private String act;

	/** The remark. */
	private String remark;

	/** The date time. */
	private String dt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}
}
