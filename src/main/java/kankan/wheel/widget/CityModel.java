/*
 * Holds a city's name and its districts. The list starts empty and the getter returns it directly,
 * so XmlParserHandler fills it by adding to what the getter returns.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 市（名称、下属区/县）
 */
public class CityModel {
	private String name;
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

	public CityModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
