/*
 * Immutable record of seven String values, all set in the constructor and returned by plain
 * getters with no parsing or validation. Null or empty values are kept as given.
 */
package com.jalnolio.datatype;

public class ObsDrain_list_data_type {

    private String basin_no;
    private String st_name;
    private String st_no;
    private String info;
    private String date;
    private String dir_name;
    private String change;
    
    /**
     * Every parameter is a String, so swapping two of them, for example st_name and st_no, still
     * compiles and silently stores the values in the wrong fields.
     */
    public ObsDrain_list_data_type(String basin_no ,String st_name, String st_no, String info, String date, String dir_name, String change) {
    	this.basin_no = basin_no;
        this.st_name = st_name;
        this.st_no = st_no;
        this.info = info;
        this.date = date;
        this.dir_name = dir_name;
        this.change = change;
    }
    
    public String getBasin_no() {
        return this.basin_no;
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
    
    public String getDir_name() {
    	return this.dir_name;
    }
    
    public String getChange() {
    	return this.change;
    }
}
