/*
 * Stores seven String values for one entry, set in the constructor and returned unchanged by
 * getters; with no setters, an instance never changes. rain and rain24 stay Strings, so any
 * numeric use must parse them.
 */
package com.jalnolio.datatype;

public class ObsRst_expand_list_data_type {
	private String id;
	private String addr;
	private String st_no;
	private String st_name;
	private String rain;
	private String rain24;
	private String time_during;
	
	/**
	 * All seven parameters are Strings, so the compiler cannot catch two arguments passed in the
	 * wrong order; time_during comes last.
	 */
	public ObsRst_expand_list_data_type(String id, String addr, String st_no, String st_name, String rain,String rain24,String time_during) {
		this.id = id;
		this.addr = addr;
		this.st_no = st_no;
		this.st_name = st_name;
		this.rain = rain;
		this.rain24 = rain24;
		this.time_during = time_during;
	}
	
	public String getTime_during()
	{
		return this.time_during;
	}
	public String getId() {
		return this.id;
	}

	public String getAddr() {
		return this.addr;
	}

	public String getSt_no() {
		return this.st_no;
	}

	public String getSt_name() {
		return this.st_name;
	}
	
	public String getRain() {
		return this.rain;
	}
	
	public String getRain24() {
		return this.rain24;
	}
}
