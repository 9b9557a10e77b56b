/*
 * Holds one region's mudslide record as four read-only strings: an id, a name, red and yellow.
 */
package com.jalnolio.datatype;

public class RegionMudslideDataType {
	private String id;
	private String name;
	private String red;
	private String yellow;
	public RegionMudslideDataType(String id, String name, String red, String yellow) {
		this.id=id;
		this.name=name;
		this.red=red;
		this.yellow=yellow;
	}
	public String getId(){
		return id;
	}
	public String getName(){
		return name;
	}
	public String getRed(){
		return red;
	}
	public String getYellow(){
		return yellow;
	}
}
