/*
 * A SAX handler that builds a tree of provinces, cities and districts from the start tags alone.
 * It relies on document order: each city goes to the province started most recently, and each
 * district to the city started most recently. Results collect in provinceList and are read with
 * getDataList after parsing ends.
 */
package kankan.wheel.widget;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 解析省市区XML（province_data.xml）：
 * <province name="..."><city name="..."><district name="..." zipcode="..."/></city></province>
 */
public class XmlParserHandler extends DefaultHandler {
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if ("province".equals(qName)) {
			// Elements are matched by qName, and attributes are read by name; a missing attribute
			// gives null.
			province = new ProvinceModel(attributes.getValue("name"));
			provinceList.add(province);
		} else if ("city".equals(qName)) {
			city = new CityModel(attributes.getValue("name"));
			// A city must come after some province in the document, otherwise province is still
			// null here and the parse fails.
			province.getCityList().add(city);
		} else if ("district".equals(qName)) {
			city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
		}
	}
}
