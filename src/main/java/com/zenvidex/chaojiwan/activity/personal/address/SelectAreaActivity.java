/*
 * Shows a bottom-anchored, full-width picker with three cascading spinners for province, city and
 * district, and returns the chosen names and codes to the caller. onCreate sets up the window and
 * views, wires the listeners, then sends a request. A successful response is reshaped into a
 * one-province list, and populateProvinces starts the cascade from there. Picking a province
 * reloads the cities, and picking a city reloads the districts; each reload resets to its first
 * entry. The selection fields hold the current choice, and the confirm button packs them into the
 * result Intent.
 */
package com.zenvidex.chaojiwan.activity.personal.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.user.Area;
import com.zenvidex.chaojiwan.model.user.City;
import com.zenvidex.chaojiwan.model.user.ProvinceAddress;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaActivity extends BaseActivity {

    /**
     * Builds a plain Intent for this screen with no extras; the picked values come back only
     * through the result set by the confirm button.
     */
    public static Intent createIntent(Context context){

        return new IntentBuilder.Builder()
                .setClass(context, SelectAreaActivity.class)
                .build();
    }

    /**
     * One adapter serves all three spinners. The list is untyped, so getView picks the label by
     * the runtime type of each entry: the nested province name, the city name or the area name.
     */
    private class AreaSpinnerAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List items;

        public AreaSpinnerAdapter(Context context, List items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position; no id comes from the data.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View convertView = view;

            if (convertView == null) {
                // The inflated row is cast to TextView below, so the root of spinner_item must be
                // a TextView. BaseAdapter's getDropDownView falls back to getView, so the dropdown
                // rows use this same layout.
                convertView = this.inflater.inflate(R.layout.spinner_item, viewGroup, false);
            }

            Object object = this.items.get(i);

            // A null entry, or one of another type, leaves a reused row showing whatever text it
            // had before.
            if (object != null) {
                if (object instanceof ProvinceAddress) {
                    ProvinceAddress provinceAddress = (ProvinceAddress) object;

                    TextView textView =  (TextView) convertView;
                    textView.setText(provinceAddress.province.name);
                }
                else if (object instanceof City) {
                    City city = (City) object;

                    TextView textView = (TextView) convertView;
                    textView.setText(city.name);
                }
                else if (object instanceof Area) {
                    Area district = (Area) object;
                    TextView textView =  (TextView) convertView;
                    textView.setText(district.name);
                }
            }

            return convertView;
        }
    }

    /**
     * The lists back the three spinners and are replaced on each cascade step. The name and code
     * fields track the current selection and are exactly what confirm returns.
     */
    protected List<ProvinceAddress> provinces;
    protected List<City> cities;
    protected List<Area> districts;
    protected String provinceName;
    protected String cityName;
    protected String districtName;
    protected String provinceCode;
    protected String cityCode;
    protected String districtCode;

    // Full-width window anchored at the bottom of the screen
    private void setupWindow(){
        Window window = this.getWindow();

        // Clearing the decor view's padding lets the MATCH_PARENT width reach the screen edges.
        View v = window.getDecorView();
        v.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner districtSpinner;
    private TextView confirmButton;

    private void initViews(){
        this.provinceSpinner = (Spinner) this.findViewById(R.id.select_city_province);
        this.citySpinner = (Spinner) this.findViewById(R.id.select_city_city);
        this.districtSpinner = (Spinner) this.findViewById(R.id.select_city_district);
        this.confirmButton = (TextView) this.findViewById(R.id.select_city_btn_confirm);
        TextView cancelButton = (TextView) this.findViewById(R.id.select_city_cancel_btn);



        // Cancel finishes without calling setResult, so the caller receives the default canceled
        // result and no extras.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setListeners(){
        // A Spinner also reports its initial selection after an adapter is set, so this can run
        // loadCities again for a position that is already loaded.
        this.provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                provinceName = provinces.get(position).province.name;
                provinceCode =provinces.get(position).province.id;
                loadCities(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // loadDistricts sets the city name and code again from the same position, so both
                // writes agree.
                cityName = cities.get(position).name;
                cityCode = cities.get(position).id;
                loadDistricts(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only this callback writes the district fields; until the district spinner
                // reports a selection, confirm sends null for them.
                districtName = districts.get(position).name;
                districtCode = districts.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //确认按钮
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The district name goes out under "district", but its code goes out under
                // "area_code".
                Intent intent=new Intent();
                intent.putExtra("province", provinceName);
                intent.putExtra("city", cityName);
                intent.putExtra("district", districtName);
                intent.putExtra("province_code", provinceCode);
                intent.putExtra("city_code", cityCode);
                intent.putExtra("area_code", districtCode);

                // The result code is 1001, not RESULT_OK, so callers must test for 1001.
                setResult(1001, intent);
                finish();
            }
        });
    }

    /**
     * Precondition: provinces is non-empty, otherwise get(0) throws. requestAddressData only calls
     * this after checking the size.
     */
    private void populateProvinces(){
        this.provinceSpinner.setAdapter(new AreaSpinnerAdapter(this.context, this.provinces));
        provinceName = this.provinces.get(0).province.name;
        provinceCode =this.provinces.get(0).province.id;
        loadCities(0);
    }
    /**
     * The position indexes provinces. After swapping in that province's cities, it loads the first
     * city's districts directly, so the district list matches without waiting for a selection
     * callback.
     */
    private void loadCities(int position){
        this.cities = this.provinces.get(position).province.cityList;
        citySpinner.setAdapter(new AreaSpinnerAdapter(this.context, this.cities));
        this.citySpinner.setSelection(0);
        this.loadDistricts(0);
    }

    /**
     * The position indexes cities. The city name and code are set here too, so they always
     * describe the city whose districts are shown.
     */
    private void loadDistricts(int position){
        cityName = this.cities.get(position).name;
        cityCode = this.cities.get(position).id;
        this.districts = this.cities.get(position).getCounty();
        this.districtSpinner.setAdapter(new AreaSpinnerAdapter(this.context, this.districts));
        this.districtSpinner.setSelection(0);
    }

    private void requestAddressData() {

        // The response holds a single province with one city under province.city. The callback
        // rebuilds it into the shapes the spinners use: a one-item province list whose cityList
        // has one city, with that city's counties copied as Areas.
        ResultCallback<ProvinceAddress> resultCallback = new ResultCallback<ProvinceAddress>() {
            @Override
            public void onSuccess(ProvinceAddress provinceAddressParamBean) {
                if (provinceAddressParamBean!=null){
                    sc = provinceAddressParamBean.sc;

                    // Build a single-province list from the returned province and its city
                    List<ProvinceAddress> provinceAddressList=new ArrayList<ProvinceAddress>();
                    ProvinceAddress pa=new ProvinceAddress();
                    pa.setProvince(provinceAddressParamBean.province);
                    pa.getProvince().setId(provinceAddressParamBean.province.id);
                    pa.getProvince().setName(provinceAddressParamBean.province.name);

                    List<City> cityList=new ArrayList<City>();
                    City city=new City();
                    city.setId(provinceAddressParamBean.province.city.id);
                    city.setName(provinceAddressParamBean.province.city.name);

                    List<Area> areaList=new ArrayList<Area>();
                    // Each county entry is cast to Area and only its id and name are copied. An
                    // empty county list gives an empty district spinner.
                    for (int i=0;i<provinceAddressParamBean.province.city.getCounty().size();i++){
                        Area area=new Area();
                        area.id=((Area) provinceAddressParamBean.province.city.getCounty().get(i)).id;
                        area.name=((Area) provinceAddressParamBean.province.city.getCounty().get(i)).name;
                        areaList.add(area);
                    }
                    city.setCounty(areaList);
                    cityList.add(city);
                    pa.getProvince().setCityList(cityList);
                    provinceAddressList.add(pa);

                    provinces = provinceAddressList;
                    // The list built above always has exactly one entry, so this runs whenever the
                    // response body is non-null.
                    if (provinces.size() > 0) {

                        populateProvinces();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {


            }
        };

        CallbackSubscriber<ProvinceAddress> subscriber = new CallbackSubscriber<>(resultCallback);
        // The request is keyed by MyApplication.areaId, and the result arrives through
        // resultCallback.
        ApiClient.getInstance().getProvinceAddress(subscriber,MyApplication.areaId, Constants.EMPTY);

        // The subscriber is kept in the inherited subscriptions collection.
        subscriptions.add(subscriber);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the window is set up before the content, views are found before listeners
        // attach to them, and the request goes last because its callback fills the spinners.
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_area_select_city);
        this.initViews();
        this.setListeners();
        requestAddressData();

    }
}
