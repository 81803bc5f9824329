/*
 * An immutable pair of a district's name and zipcode. Either value may be null when the XML
 * element lacks that attribute.
 */
package kankan.wheel.widget;

/**
 * @Description: 区/县（名称、邮编）
 */
public class DistrictModel {
	private String name;
	private String zipcode;

	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public String getZipcode() {
		return zipcode;
	}
}
