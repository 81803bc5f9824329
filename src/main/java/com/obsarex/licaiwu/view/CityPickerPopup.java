/*
 * Shows a popup with three linked wheels for province, city and district, filled from an XML asset
 * parsed with SAX, and reports the chosen names plus a zip code to a listener. The constructor
 * inflates the layout, binds views and listeners, then loadProvinceData builds the name arrays and
 * the cityMap, districtMap and zipcodeMap lookups that every later step reads. Turning a wheel
 * flows down through onChanged: a province change rebuilds the cities and then the districts, a
 * city change rebuilds the districts, and a district change only updates the selection fields.
 * Confirm and dismiss events are posted to a main-thread handler, which reads the selected fields
 * when the message is handled.
 */
package com.obsarex.licaiwu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renbevex.licaiwu.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.CityModel;
import kankan.wheel.widget.DistrictModel;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.ProvinceModel;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.XmlParserHandler;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 
 * @Description: 省市区选择弹窗
 */
@SuppressLint("InflateParams")
public class CityPickerPopup implements View.OnClickListener, OnWheelChangedListener {             
    /**
     * Province names in parsed order, indexed by the province wheel position; stays null if
     * loading fails before it is assigned.
     */
    protected String[] provinces;                                                //所有省列表      
    /**
     * Keyed by province name; each value lists that province's city names in wheel order.
     */
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>();   //所有市
    /**
     * Keyed by city name alone; a later city with the same name replaces the earlier entry when
     * the data is loaded.
     */
    protected Map<String, String[]> districtMap = new HashMap<String, String[]>();  //所有区
    protected String selectedProvince; //已选择的省
    protected String selectedCity; //已选择的市
    //保存区的字典数据
    protected Map<String, String> zipcodeMap = new HashMap<String, String>();
    protected String selectedDistrict = "";
    /**
     * Read from zipcodeMap with the key city name plus district name, so it becomes null whenever
     * that key is missing.
     */
    protected String selectedZipcode = ""; //已选择地区的邮政编码

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private Button confirmButton;
    private Button cancelButton;
    
    /**
     * Set through setOnCitySelectListener; while it is null, both handler messages are ignored.
     */
    private OnCitySelectListener listener;
    
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private PopupWindow popupWindow;
    
    /**
     * try to handle the click event in ui thread
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
    	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 comes from the confirm button and message 1 from the dismiss listener; the
			// fields are read when the message runs, not when it was sent.
			switch(msg.what){
			case 0:
				if(listener!=null) listener.onCitySelected(selectedProvince, selectedCity, selectedDistrict,selectedZipcode);
				break;
			case 1:
				if(listener!=null) listener.onDismissed();
				break;
			}
		}
    	
    };
    

    /**
     * The order matters: views must be bound before listeners are attached, and setupWheels needs
     * the bound wheels and the context to load data and fill the adapters.
     */
    public CityPickerPopup(Context context) {
    	this.context=context;
    	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	contentView = inflater.inflate(R.layout.dialog_city_select, null);
    	popupWindow =new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	// The color value is fully transparent, so the popup gets a background drawable that draws
    	// nothing.
    	popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    	popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				// Every dismissal, including the one that confirm triggers, is reported as message
				// 1.
				handler.sendEmptyMessage(1);
			}
    	});
        bindViews();
        bindListeners();
        setupWheels();
    }

	public void show(View parent){
		// Places the popup 80 pixels right of and 80 pixels below the anchor's bottom-left corner.
		popupWindow.showAsDropDown(parent, 80, 80);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Focusable and outside-touchable are changed after the popup is already showing, so
		// update() is needed for them to take effect.
		popupWindow.update();
	}

    private void bindViews(){
    	provinceWheel = (WheelView)contentView.findViewById(R.id.id_province);
    	cityWheel = (WheelView)contentView.findViewById(R.id.id_city);
    	districtWheel = (WheelView)contentView.findViewById(R.id.id_district);
    	confirmButton = (Button)contentView.findViewById(R.id.btn_confirm);
    	cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);
    }
    
    private void bindListeners(){
        // All three wheels report to onChanged, which tells them apart by reference.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    
    private void setupWheels(){
        // 添加省份数据
        loadProvinceData();
        // The wheels read only name arrays; the models parsed from the XML are not kept after
        // loading.
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));
        // 设置可见条目数量
        provinceWheel.setCurrentItem(7);
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        // updateCities reads the province wheel's current item, so it must run after the adapter
        // and start index are set; it ends by rebuilding the districts itself.
        updateCities();
        updateDistricts();
    }
    

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change cascades: updateCities resets the city wheel to 0 and calls
        // updateDistricts, which resets the district wheel to 0.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        } else if (wheel == districtWheel) {
            // newValue indexes the district names of selectedCity, which updateDistricts set when
            // the city last changed.
            selectedDistrict = districtMap.get(selectedCity)[newValue];
            // The zipcode is looked up by city and district name.
            selectedZipcode = zipcodeMap.get(selectedCity + selectedDistrict);
        }
    }
    
    
    /**
     * 根据当前的市，更新区
     */
    private void updateDistricts(){
        // selectedProvince must already be set by updateCities, because the city name is taken
        // from that province's list at the city wheel's position.
        int cityIndex = cityWheel.getCurrentItem();
        selectedCity = cityMap.get(selectedProvince)[cityIndex];
        String[] areas = districtMap.get(selectedCity);
        
        // A city with no districts shows one empty entry.
        if (areas == null) {
            areas = new String[] { "" };
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        // Resetting to the first district keeps the wheel position in step with selectedDistrict,
        // which is read from index 0.
        districtWheel.setCurrentItem(0);
        selectedDistrict = areas[0];
        // With city "A" and district "B" the key is "AB"; loadProvinceData builds the keys with
        // the same concatenation when it fills zipcodeMap.
        selectedZipcode = zipcodeMap.get(selectedCity + selectedDistrict);
    }
    
    private void updateCities(){
        int provinceIndex = provinceWheel.getCurrentItem(); 
        // The province wheel position indexes provinces, whose order matches the XML.
        selectedProvince = provinces[provinceIndex];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[] { "" };
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        // The new city list starts at its first entry, and updateDistricts then reads that
        // position to pick the city.
        cityWheel.setCurrentItem(0);
        updateDistricts();
    }
    
    @Override
    public void onClick(View v) {
        // Cancel only closes the popup; confirm first posts message 0 and then closes, so both
        // messages go to the same main-thread queue in order and the listener gets onCitySelected
        // before onDismissed.
        switch (v.getId()) {
        case R.id.btn_cancel:
        	dismiss();
            break;
        case R.id.btn_confirm:
        	handler.sendEmptyMessage(0); //call back
        	dismiss();
            break;
        }
    }
    
    /**
	 * 解析省市区的XML数据
	 */

	protected void loadProvinceData()
	{
		List<ProvinceModel> provinceList = null;
		AssetManager asset = context.getAssets();
		try {
		    // XmlParserHandler receives the SAX events and returns the provinces with their nested
		    // cities and districts.
		    InputStream input = asset.open("province_data.xml");
		    // 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			provinceList = handler.getDataList();
			// 初始化默认选中的省、市、区
			if (provinceList!= null && !provinceList.isEmpty()) {
			    selectedProvince = provinceList.get(0).getName();
			    List<CityModel> cityList = provinceList.get(0).getCityList();
			    if (cityList!= null && !cityList.isEmpty()) {
			        selectedCity = cityList.get(0).getName();
			        List<DistrictModel> districtList = cityList.get(0).getDistrictList();
			        selectedDistrict = districtList.get(0).getName();
			        selectedZipcode = districtList.get(0).getZipcode();
			    }
			}
			// One pass fills every lookup: provinces by index, cityMap by province name,
			// districtMap by city name, and zipcodeMap by city plus district name.
			provinces = new String[provinceList.size()];
			for (int i=0; i< provinceList.size(); i++) {
			    // 遍历所有省的数据
			    provinces[i] = provinceList.get(i).getName();
			    List<CityModel> cityList = provinceList.get(i).getCityList();
			    String[] cityNames = new String[cityList.size()];
			    for (int j=0; j< cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
			        cityNames[j] = cityList.get(j).getName();
			        List<DistrictModel> districtList = cityList.get(j).getDistrictList();
			        String[] distrinctNameArray = new String[districtList.size()];
			        DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
			        for (int k=0; k<districtList.size(); k++) {
			            // 遍历市下面所有区/县的数据
			            DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
			            // 区/县对于的邮编，保存到zipcodeMap; districts of the same name in two cities keep
			            // their own codes
			            zipcodeMap.put(cityNames[j] + districtList.get(k).getName(), districtList.get(k).getZipcode());
			            distrinctArray[k] = districtModel;
			            distrinctNameArray[k] = districtModel.getName();
			        }
			        // 市-区/县的数据，保存到districtMap
			        districtMap.put(cityNames[j], distrinctNameArray);
			    }
			    // 省-市的数据，保存到cityMap
			    cityMap.put(provinceList.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			// Any error, such as a missing asset or malformed XML, is only printed; the maps keep
			// whatever entries were added before the failure and the constructor carries on.
			e.printStackTrace();
		}
	}

	public void dismiss() {
		// The isShowing check makes repeated calls do nothing and prevents a second dismissed
		// message.
		if(popupWindow.isShowing()) popupWindow.dismiss();
	}
	
	public void setOnCitySelectListener(OnCitySelectListener listener){
		// Replaces any earlier listener; only one is held.
		this.listener = listener;
	}
	
	public interface OnCitySelectListener{
		/**
		 * zipCode may be null when no zip code was stored for the chosen city and district.
		 */
		void onCitySelected(String province,String city,String district,String zipCode);
		void onDismissed();
	}
    
}
