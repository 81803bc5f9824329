/*
 * A mutable city bean with a name and a code, each set through a setter after the no-argument
 * constructor. ArrayWheelAdapterFuion shows its cityName on the wheel.
 */
package kankan.wheel.widget;

/**
 * @Description: 富友地区数据中的市（名称、编号）
 */
public class FuionCityModel {
	private String cityName;
	private String cityCode;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
