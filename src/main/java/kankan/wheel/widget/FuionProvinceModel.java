/*
 * A mutable province bean holding a name and a list of FuionCityModel. Unlike ProvinceModel, the
 * city list is null until setCity is called, so callers must not read it before that.
 */
package kankan.wheel.widget;

import java.util.List;

/**
 * @Description: 富友地区数据中的省（名称、下属市）
 */
public class FuionProvinceModel {
	private String province;
	private List<FuionCityModel> city;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<FuionCityModel> getCity() {
		return city;
	}

	public void setCity(List<FuionCityModel> city) {
		this.city = city;
	}
}
