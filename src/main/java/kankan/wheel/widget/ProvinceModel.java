/*
 * Holds a province's name and its cities. The list is created empty and returned directly, so
 * parsing adds cities through the getter.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 省（名称、下属市）
 */
public class ProvinceModel {
	private String name;
	private List<CityModel> cityList = new ArrayList<CityModel>();

	public ProvinceModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
