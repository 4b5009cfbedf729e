/*
 * Holds a fixed, in-memory table of City records and finds entries by code. The table is a static
 * list that only the private constructor fills, so getInstance must run once before getCities or
 * indexOfCode see any entries. After that, the list keeps insertion order, and the indexes that
 * indexOfCode returns refer to that order.
 */
package com.obletec.bplusc.util;

import java.util.ArrayList;

final public class CityList {
	private static ArrayList cities = new ArrayList();
	
	private static CityList instance;
	
	private CityList() {
		// createCity takes type first and name second, so here "1" is the type and the city name
		// is the second argument.
		cities.add(createCity("1", "成都", "280001", "1021", "28"));
		cities.add(createCity("1", "绵阳", "280050", "1021", "816"));
		cities.add(createCity("1", "德阳", "280042", "1021", "838"));
		cities.add(createCity("1", "自贡", "280021", "1021", "813"));
		cities.add(createCity("1", "攀枝花", "280028", "1021", "812"));
		cities.add(createCity("1", "泸州", "280031", "1021", "830"));
		cities.add(createCity("1", "广元", "280058", "1021", "839"));
		cities.add(createCity("1", "遂宁", "280067", "1021", "825"));
		cities.add(createCity("1", "内江", "280202", "1021", "840"));
		cities.add(createCity("1", "乐山", "280079", "1021", "833"));
		cities.add(createCity("1", "南充", "280090", "1021", "817"));
		cities.add(createCity("1", "宜宾", "280108", "1021", "831"));
		cities.add(createCity("1", "广安", "280118", "1021", "826"));
		cities.add(createCity("1", "达州", "280125", "1021", "818"));
		cities.add(createCity("1", "巴中", "280141", "1021", "827"));
		cities.add(createCity("1", "雅安", "280137", "1021", "835"));
		cities.add(createCity("1", "眉山", "280207", "1021", "841"));
		cities.add(createCity("1", "资阳", "280146", "1021", "832"));
		cities.add(createCity("1", "阿坝", "280151", "1021", "837"));
		cities.add(createCity("1", "甘孜", "280165", "1021", "836"));
		cities.add(createCity("1", "凉山", "280184", "1021", "834"));
			
	}
	
	public static int indexOfCode(String code) {
		int count = cities.size();
		
		for (int i = 0; i < count; i++) {
			// code must be non-null, since equals is called on it.
			if (code.equals(((City)cities.get(i)).code)) {
				return i;
			}
		}
		
		// An unknown code returns 0, the same value as a match on the first entry.
		return 0;
	}
	
	public static CityList getInstance() {		
		if (instance == null) {
			instance = new CityList();
		}
		
		return instance;
		
	}

	private static City createCity(String type, String name, String code, String region, String areaCode) {
		City city = new City();
		city.type = type;
		city.name = name;
		city.code = code;
		city.region = region;
		city.areaCode = areaCode;
		return city;
		
	}

	public static ArrayList getCities() {
		return cities;
		
	}

}
