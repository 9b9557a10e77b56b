/*
 * Stores four String values, st_no, st_name, water_level and date, exactly as the constructor
 * receives them and returns them unchanged through getters. water_level stays a String, so any
 * numeric use must parse it first.
 */
package com.jalnolio.datatype;

public class ObsPumb_list_data_type {
	private String st_no;
	private String st_name;
	private String water_level;
	private String date;
	
	public ObsPumb_list_data_type(String st_no, String st_name, String water_level, String date) {
		this.st_no = st_no;
		this.st_name = st_name;
		this.water_level = water_level;
		this.date = date;
	}
	
	public String getSt_no() {
		return this.st_no;
	}
	
	public String getSt_name() {
		return this.st_name;
	}
	
	public String getWater_level() {
		return this.water_level;
	}
	
	public String getDate() {
		return this.date;
	}
}
