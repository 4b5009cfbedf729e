/*
 * Plain record of one city's name, type, code, region and areaCode.
 */
package com.obletec.bplusc.util;

final public class City {
	public String name;
	public String type;
	public String code;
	public String region;
	public String areaCode;
}
