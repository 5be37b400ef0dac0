/*
 * Backs a list of cities, each row showing the name and a country line with the admin area in
 * parentheses. Each row view is inflated once, and a ViewHolder stored in the view's tag caches
 * its two text views, so recycled rows only get their texts reset.
 */
package com.peltador.pressenginelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltador.pressenginelib.weather.City;

import java.util.ArrayList;
import java.util.List;

public class WeatherSettingsCityAdapter extends BaseAdapter {

	private static class ViewHolder{
		public TextView cityName;
		public TextView countryAndAdmin;
	}
	
	/**
	 * setCities stores the caller's list itself, so changes the caller makes to that list are seen
	 * by this adapter.
	 */
	private List<City> cities = new ArrayList<City>();
	private LayoutInflater inflater;
	
    private int ri_city_text_view;
    private int ri_city_name_view;
    private int ri_county_and_admin_view;
	
	public WeatherSettingsCityAdapter(Context context, int attributeId_ri_city_text_view, int attributeId_ri_city_name_view, int attributeId_ri_county_and_admin_view)
    {
		inflater = LayoutInflater.from(context);
        ri_city_text_view = attributeId_ri_city_text_view;
        ri_city_name_view = attributeId_ri_city_name_view;
        ri_county_and_admin_view = attributeId_ri_county_and_admin_view;
    }
	
	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
		
		notifyDataSetChanged();
	}
	
	public void addCity(City city)
	{
		// Duplicates are found with the city's equals; an existing city is ignored and no notify
		// is sent.
		if (cities.indexOf(city) == -1)
		{
			cities.add(city);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int row) {
		return row;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = createNewCityView();
		}
		setFieldsOfView(view, row);
		return view;
	}

	private View createNewCityView() {
		View view = inflateView();
		setViewHolderForView(view);
		return view;
	}

	private View inflateView() {
		// The view is inflated with no parent, so the layout parameters of the layout's root are
		// not applied.
		return inflater.inflate(ri_city_text_view, null);
	}

	private void setViewHolderForView(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.cityName = (TextView) view.findViewById(ri_city_name_view);
		viewHolder.countryAndAdmin = (TextView) view.findViewById(ri_county_and_admin_view);
		view.setTag(viewHolder);
	}

	private void setFieldsOfView(View view, int row) {
		City city = cities.get(row);
		// Examples: country A with admin area B gives "A (B)"; no country but area B gives " (B)"
		// with a leading space; neither gives an empty string.
		String countryAndAdminAreaString = "";
		if(city.getCountry() != null) {
			countryAndAdminAreaString = city.getCountry();
		}
		if(city.getAdminArea() != null) {
			countryAndAdminAreaString = countryAndAdminAreaString + " (" + city.getAdminArea() + ")";
		}
		// The tag holds a ViewHolder because every view reaching here was built by
		// createNewCityView.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.cityName.setText(city.getName());
		viewHolder.countryAndAdmin.setText(countryAndAdminAreaString);
	}
}
