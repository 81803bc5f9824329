/*
 * Shows a popup with the same layout as the XML-based picker, but fills it from a JSON asset that
 * fastjson parses into FuionProvinceModel objects, and reports a province, a city and a city code.
 * loadProvinceData keeps the parsed list in provinceList and copies the province names into
 * provinces. The city wheel is bound directly to each province's list of city models.
 * selectedProvinceIndex, set in updateCities, ties the city wheel back to the province list, so
 * the city branch of onChanged depends on updateCities having run first. Confirm and dismiss
 * events go through a main-thread handler as messages 0 and 1.
 */
package com.obsarex.licaiwu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.FuionCityModel;
import kankan.wheel.widget.FuionProvinceModel;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapterFuion;

/**
 * 
 * @Description: 富友的省市json
 */
@SuppressLint("InflateParams")
public class FuionCityPickerPopup implements View.OnClickListener, OnWheelChangedListener {
	protected String[] provinces; // 所有省列表
	/**
	 * Set to the first province's cities after loading; the wheels read their cities from
	 * provinceList instead.
	 */
	protected List<FuionCityModel> cityList; // 所有市
	protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
	protected Map<String, String[]> districtMap = new HashMap<String, String[]>(); // 所有区

	protected String selectedProvince; // 已选择的省
	protected String selectedCity; // 已选择的市
	/**
	 * Code of the chosen city; updateCities sets it during construction and again on every
	 * province change.
	 */
	protected String selectedCityCode = ""; // 已选择地区的编号

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private Button confirmButton;
	private Button cancelButton;

	private FuionSelectListener listener;

	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	private PopupWindow popupWindow;

	/**
	 * try to handle the click event in ui thread
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The district argument is always an empty string, since this picker only selects a
			// province and a city.
			switch (msg.what) {
			case 0:
				if (listener != null)
					listener.onSelected(selectedProvince, selectedCity, "",selectedCityCode);
				break;
			case 1:
				if (listener != null)
					listener.onDismissed();
				break;
			}
		}

	};
	/**
	 * Parsed once in loadProvinceData and indexed by the province wheel position, in the same
	 * order as provinces.
	 */
	List<FuionProvinceModel> provinceList = null;
	/**
	 * Province wheel position saved by updateCities and reused when the city wheel changes.
	 */
	int selectedProvinceIndex;

	public FuionCityPickerPopup(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_city_select, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal, including the one after confirm, is reported as message 1.
				handler.sendEmptyMessage(1);
			}
		});
		bindViews();
		bindListeners();
		setupWheels();
	}

	public void show(View parent) {
		// Shown 80 pixels right of and below the anchor's bottom-left corner; the flags set
		// afterwards need update() to apply.
		popupWindow.showAsDropDown(parent, 80, 80);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	private void bindViews() {
		provinceWheel = (WheelView) contentView.findViewById(R.id.id_province);
		cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
		districtWheel = (WheelView) contentView.findViewById(R.id.id_district);
		confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
	}

	private void bindListeners() {
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		// The district wheel gets a listener, but onChanged has no branch for it, so its changes
		// leave the selection as it is.
		districtWheel.addChangingListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void setupWheels() {
		// 添加省份数据
		
		loadProvinceData();
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));
		// 设置可见条目数量
		provinceWheel.setCurrentItem(7);
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		// updateCities reads the province wheel position set just above and selects that
		// province's first city.
		updateCities();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			// selectedProvinceIndex must match the province the city wheel was filled from, which
			// updateCities ensures by setting both together.
			int cityIndex = cityWheel.getCurrentItem();
			// The city is read by wheel index from the current province's city list.
			selectedCity = provinceList.get(selectedProvinceIndex).getCity().get(cityIndex).getCityName();
			selectedCityCode = provinceList.get(selectedProvinceIndex).getCity().get(cityIndex).getCityCode();
		}
	}

	private void updateCities() {
		
		selectedProvinceIndex = provinceWheel.getCurrentItem();
		selectedProvince = provinces[selectedProvinceIndex];
		String[] cities = cityMap.get(selectedProvince);
		if (cities == null) {
			cities = new String[] { "" };
		}
		// The adapter takes the FuionCityModel list itself, so wheel positions line up with
		// getCity() indexes.
		cityWheel.setViewAdapter(new ArrayWheelAdapterFuion<FuionCityModel>(context, provinceList.get(selectedProvinceIndex).getCity()));
		cityWheel.setCurrentItem(0);
		// The first city becomes the selection, matching the wheel reset to position 0.
		selectedCity= provinceList.get(selectedProvinceIndex).getCity().get(0).getCityName();
		selectedCityCode = provinceList.get(selectedProvinceIndex).getCity().get(0).getCityCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
			// Message 0 is queued before dismiss() queues message 1, so onSelected arrives before
			// onDismissed.
			handler.sendEmptyMessage(0); // call back
			dismiss();
			break;
		}
	}

	/**
	 * 解析省市的json数据
	 */

	protected void loadProvinceData() {
		// There is no exception handling here: a read or parse failure, or an empty province list,
		// propagates out of the constructor.
		String json = CommonUtils.readAssetFile(context,"fuionareadatabse.txt");// 读取的本地的
		provinceList = JSONArray.parseArray(json,FuionProvinceModel.class);

		// The first province and its first city are the starting selection until updateCities
		// picks from the wheel.
		selectedProvince = provinceList.get(0).getProvince(); 

		selectedCity = provinceList.get(0).getCity().get(0).getCityName();
		
		cityList = provinceList.get(0).getCity();

		// Only the names are copied for the province wheel; the city data stays in provinceList.
		provinces = new String[provinceList.size()]; // 所有的省
		for (int i = 0; i < provinceList.size(); i++) {
			String province = provinceList.get(i).getProvince();
			provinces[i] = province;
		}
	}

	public void dismiss() {
		// Calling this when the popup is hidden does nothing and sends no dismissed message.
		if (popupWindow.isShowing())
			popupWindow.dismiss();
	}

	public void setOnSelectListener(FuionSelectListener listener) {
		this.listener = listener;
	}

	public interface FuionSelectListener {

		/**
		 * district is always the empty string here, and cityCode carries the selected city's code.
		 */
		void onSelected(String province, String city, String district, String cityCode);

		void onDismissed();
	}
}
