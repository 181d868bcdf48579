/*
 * Lets the user pick a city from a local database table and hands the choice back to the caller
 * through setResult, using the request's cityType as the result code. The isPrivate extra chooses
 * between the private and standard city tables. The list starts with favourite cities; typing
 * three or more characters replaces it with search matches, or with the favourites again plus a
 * "Not Available" label when nothing matches. The cities field and the adapter are always
 * reassigned together, because the click handler looks up the tapped position in cities.
 */
package com.TelbeVik;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CityBean;
import com.norvalia.HelperLib.DatabaseHelper;

import java.util.ArrayList;

public class Bus_City_search extends BasePage {

	/**
	 * This is the list the adapter currently shows; the click handler indexes into it, so it must
	 * always be the same list the adapter was built with.
	 */
	ArrayList<CityBean> cities = new ArrayList<>();
	EditText searchEditText;

	com.TelbeVik.Adapter.CityFavouriteAdapter cityAdapter;
	
	ListView cityListView;

	/**
	 * Besides choosing the hint, this value is returned as the result code; callers here pass 1
	 * for from and 2 for to.
	 */
	int cityType;
	
	String hintText;
	
	TextView popularCityView;
	
	String cityTableName;
	
	DatabaseHelper dbHelper;
	
	boolean isPrivate;

	/**
	 * Reads every row of the table and keeps only rows whose isFavourite is 1. It returns an empty
	 * list when there are no rows, and on an exception it shows a toast and returns the rows
	 * collected so far.
	 */
	protected ArrayList<CityBean> getFavouriteCities(String tablename) {
		ArrayList<CityBean> localCities = null;
		Cursor cur = null;
		try {
			localCities = new ArrayList<>();
			cur = dbHelper.selectAll(tablename);
			if (cur != null) {
				if (cur.getCount() > 0) {
					// The row count above is positive, so moveToFirst lands on a row and the
					// do-while reads at least one.
					cur.moveToFirst();
					do {
						int AUTONO = cur.getInt(cur.getColumnIndex("AUTONO"));
	
						int cityId = cur.getInt(cur.getColumnIndex("CityID"));
	
						String cityName = cur.getString(cur.getColumnIndex("CityName"));
	
						int isFavourite = cur.getInt(cur.getColumnIndex("isFavourite"));
						
	
						// A bean is built for every row, but only favourite rows are added to the
						// list.
						CityBean dbcityBean = new CityBean();
						if(isFavourite == 1){
						dbcityBean.setCityId(cityId);
						dbcityBean.setAutoNo(AUTONO);
						dbcityBean.setCityName(cityName);
						dbcityBean.setIsFavourite(isFavourite);
	
						localCities.add(dbcityBean);
						
					  }
	
					} while (cur.moveToNext());
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "Bus_City_search - 2 " + e.toString(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		} finally {
			if (cur != null) {
				// The cursor is closed in finally, so it is released on success and on failure.
				cur.close();
			}
		}
		return localCities;
	}
	
	/**
	 * Matching is left to DatabaseHelper.searchCities, which takes the table first and the key
	 * second. Every returned row is kept whatever its favourite flag, and errors are handled as in
	 * getFavouriteCities.
	 */
	protected ArrayList<CityBean> searchCities(String key,String tableName) {

		ArrayList<CityBean> allCities = null;
		Cursor cur = null;
		try {
			allCities = new ArrayList<>();
			cur = dbHelper.searchCities(tableName, key);
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						int AUTONO = cur.getInt(cur.getColumnIndex("AUTONO"));
	
						int cityId = cur.getInt(cur.getColumnIndex("CityID"));
	
						String cityName = cur.getString(cur.getColumnIndex("CityName"));
	
						int isFavourite = cur.getInt(cur.getColumnIndex("isFavourite"));
	
						CityBean dbcityBean = new CityBean();
	
						dbcityBean.setCityId(cityId);
						dbcityBean.setAutoNo(AUTONO);
						dbcityBean.setCityName(cityName);
						dbcityBean.setIsFavourite(isFavourite);
	
						allCities.add(dbcityBean);
	
					} while (cur.moveToNext());
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "Bus_City_search - 3" + e.toString(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return allCities;
	}
	
	
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// Back returns an empty name and id 0, which PrivateBusBookTicket treats as no choice and
		// so keeps its earlier city.
		returnIntent.putExtra("CityName", "");
		returnIntent.putExtra("CityId", 0);
		setResult(cityType,returnIntent);
	    finish();
	}
	
	@Override
	public
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search);
		cityListView = (ListView) findViewById(ViewIds.searchCitylist);
		
		dbHelper = new DatabaseHelper(this);
				
		Intent intent = getIntent();
		// A missing extra defaults to 1, the from-city case.
		cityType = intent.getIntExtra("cityType", 1);
		isPrivate = intent.getBooleanExtra("isPrivate", false);
		
		if(cityType == 1){
			hintText = "Enter From City";
		}
		else{
			hintText = "Enter To City";
		}
		
		if(isPrivate){
			cityTableName = DatabaseHelper.privateCityTable;
		}
		else{
			cityTableName = DatabaseHelper.stCityTable;

		}
		
		searchEditText = (EditText) findViewById(ViewIds.searchCity);
		popularCityView = (TextView) findViewById(ViewIds.txtPopularCity);

		searchEditText.setHint(hintText);
		
		
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				Log.d("text", "" + text);
				int length = text.length();
				// Text shorter than three characters does nothing, so deleting back to two
				// characters leaves the last results on screen.
				if (searchEditText != null && length >= 3) {
					cities = searchCities(text, cityTableName);
					if(cities.size() > 0){
						popularCityView.setText("");

						cityAdapter = new com.TelbeVik.Adapter.CityFavouriteAdapter(Bus_City_search.this,
								R.layout.bus_search_list_item_row, cities, cityTableName);
						cityAdapter.notifyDataSetChanged();
						cityListView.setAdapter(cityAdapter);
					}
					else{
						// No match: fall back to the favourite cities
						popularCityView.setText("Not Available");
						// The not-found label is drawn in grey, RGB 169 on each channel.
						popularCityView.setTextColor(Color.rgb(169, 169, 169));

						cities = getFavouriteCities(cityTableName);
						cityAdapter = new com.TelbeVik.Adapter.CityFavouriteAdapter(Bus_City_search.this,
								R.layout.bus_search_list_item_row, cities, cityTableName);
						cityAdapter.notifyDataSetChanged();
						cityListView.setAdapter(cityAdapter);
					}
				}

			}
		});
		
		// Favourites are the first list shown before anything is typed.
		cities = getFavouriteCities(cityTableName);
		cityAdapter = new com.TelbeVik.Adapter.CityFavouriteAdapter(Bus_City_search.this,
				R.layout.bus_search_list_item_row, cities, cityTableName);
		cityListView.setAdapter(cityAdapter);
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				Log.d("pos", "" + pos);
				// The position indexes cities, which matches the adapter's list because the two
				// are always replaced together.
				CityBean selectedCity = cities.get(pos);
				String cityName = selectedCity.getCityName();

				int cityId = selectedCity.getCityId();

				Intent returnIntent = new Intent();
				returnIntent.putExtra("CityName", cityName);
				returnIntent.putExtra("CityId", cityId);
				// The result code is cityType, but PrivateBusBookTicket tells from and to apart by
				// its own request code.
				setResult(cityType,returnIntent);
				finish();
			}
		});

	}

	

}
