/*
 * Carries one station's readings in public fields and derives WarnStatus from them once, in the
 * constructor.
 */
package com.jalnolio.datatype;

public class RoadFloodWarn{
	public String StationName;
	public String DistrictName;
	public String InfoTime;
	public double WarningLevel;
	public double WaterInner;
	public String WarnStatus;
	
	public RoadFloodWarn(String name, String districtName, String infoTime, double warningLevel, double waterInner){
		this.StationName = name;
		this.DistrictName = districtName;
		this.InfoTime = infoTime;
		this.WarningLevel = warningLevel;
		this.WaterInner = waterInner;
		// Water at or above the warning level gives "警戒中", otherwise "未警戒"; equal values count as
		// alert, and a NaN on either side gives "未警戒". Changing the public fields later does not
		// recompute this.
		this.WarnStatus = 
				this.WaterInner>=this.WarningLevel?"警戒中":"未警戒";
	}
}
