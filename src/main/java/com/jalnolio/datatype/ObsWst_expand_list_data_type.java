/*
 * Stores nine String values for one entry, covering basin, station, info, date, change and txt,
 * all fixed by the constructor and exposed through getters. No field is parsed or checked, so null
 * or empty input comes back unchanged.
 */
package com.jalnolio.datatype;

public class ObsWst_expand_list_data_type {
	
	private String id;
	private String basin_no;
	private String basin_name;
	private String st_name;
	private String st_no;
	private String info;
	private String date;
	private String change;
	private String txt;
	
	/**
	 * Nine same-typed parameters: the order is id, basin_no, basin_name, st_name, st_no, so
	 * st_name precedes st_no, and a swap still compiles.
	 */
	public ObsWst_expand_list_data_type(String id, String basin_no, String basin_name, String st_name, String st_no, String info, String date, String change, String txt) {
		this.id = id;
        this.basin_no = basin_no;
        this.basin_name = basin_name;
        this.st_name = st_name;
        this.st_no = st_no;
        this.info = info;
        this.date = date;
        this.change = change;
        this.txt = txt;
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getBasin_no() {
		return this.basin_no;
	}
	
	public String getBasin_name() {
		return this.basin_name;
	}
	
	public String getSt_name() {
		return this.st_name;
	}
	
	public String getSt_no() {
		return this.st_no;
	}
	
	public String getInfo() {
		return this.info;
	}

	public String getDate() {
		return this.date;
	}
	
	public String getChange() {
		return this.change;
	}
	
	public String getTxt() {
		return this.txt;
	}
}
