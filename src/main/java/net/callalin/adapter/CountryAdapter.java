/*
 * Adapts a map of integer key to CountryDto for a spinner. The constructor copies the map's keys
 * into an array once, and each position indexes that array; getItem, getItemId, getView and
 * getPositionFromKey all go through it. Rows are plain black TextViews built in code.
 */
package net.callalin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.HashMap;

import net.callalin.dto.CountryDto;
import net.callalin.util.Logger;

/**
 * a mix between ArrayAdapter and BaseAdapter that takes in a map. it uses the keys as the underlying data
 * 
 */
public class CountryAdapter extends BaseAdapter implements SpinnerAdapter {

	private static String TAG = "KeyValueAdapter";
	private final Context _context;
	/**
	 * Order is the HashMap's iteration order, fixed at construction; the map must not change
	 * afterwards, because getCount reads the map's size while positions index this array.
	 */
	private final Integer[] _keys;
	private final HashMap<Integer, CountryDto> _data;

	public CountryAdapter(Context context, int textViewResourceId, HashMap<Integer, CountryDto> data) {
		_context = context;
		_data = data;
		_keys = new Integer[_data.size()];
		try {
			int index = 0;
			for (int key : _data.keySet())
				_keys[index++] = key;

		}
		catch (Exception x) {
			Logger.error(x);
		}

	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			count = _data.size();
		}
		catch (Exception x) {
			Logger.error(x);
		}
		return count;
	
	}

	public int getPositionFromKey(String searchKey) {		
		int position = 0;
		try {
			for (int i = 0; i < _keys.length; i++) {
				// Keys are compared as strings, so the string "34" matches key 34; when no key
				// matches the result is -1.
				if (String.valueOf(_keys[i]).equals(searchKey)) {
					return i;
				}
			}
			return -1;
		}
		catch (Exception e) {
			Logger.error(e);
			position = -1;
		}
		return position;
	}

	@Override
	public Object getItem(int position) {
		Object objRes = null;
		try {
			objRes = _data.get(_keys[position]);
		}
		catch (Exception x) {
			Logger.error(x);
			// On a bad position the returned item is the Integer -1, not a CountryDto.
			objRes = -1;
		}
		return objRes;
	}

	@Override
	public long getItemId(int position) {
		long result = -1;
		try {

			// Out-of-range positions give -1; otherwise the id comes from the CountryDto itself,
			// not from the map key.
			result = position >= _keys.length||position<0 ? -1 : _data.get(_keys[position]).getId();
		}
		catch (Exception x) {
			Logger.error(x);
		}
		return result;
	}  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView tv = null;
		try {
			CountryDto countryDto = _data.get(_keys[position]);
			countryDto.getId();
			String keyName = countryDto.getName();
			// convertView is not reused; each call builds a new TextView.
			tv = new TextView(_context);
			tv.setTextColor(Color.BLACK);
			tv.setText( keyName);
		}
		catch (Exception x) {
			Logger.error(x);
			tv = null;
		}
		return tv;

	}
}
