/*
 * Backs the city ListView of a CityWeatherView. On every bind it reads the owner's cities list and
 * selectedCityIndex, so the owner must call notifyDataSetChanged after changing either one.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.City;
import com.solritra.client.R;

/**
 * Adapter of the city list.
 */
final class CityListAdapter extends BaseAdapter {
	private CityListAdapter(CityWeatherView cityWeatherView) {
		this.cityWeatherView = cityWeatherView;
	}

	CityListAdapter(CityWeatherView cityWeatherView,byte b) {
		this(cityWeatherView);
	}

	@Override
	public int getCount() {
		// The count follows the owner's shared list directly, with no copy kept here.
		return this.cityWeatherView.cities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the City object; code that needs the city reads
		// owner.cities by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = LayoutInflater.from(this.cityWeatherView.context).inflate(
				R.layout.personal_page_listitem, null);
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.citylist_item_cityselect);
		// Only the row whose position equals selectedCityIndex gets the themed highlight
		// background and a visible check icon. If the index matches no position, no row is
		// highlighted.
		if (cityWeatherView.selectedCityIndex == position) {
			itemView.setBackgroundResource(ThemeHelper.getModeResourceId(
					R.drawable.channel_navigation_item_click, "drawable",
					"channel_navigation_item_click"));
			imageView.setBackgroundResource(ThemeHelper.getModeResourceId(
					R.drawable.rightview_bottom_city_select, "drawable",
					"rightview_bottom_city_select"));
			imageView.setVisibility(ImageView.VISIBLE);
		} else {
			// Resource id 0 clears the background. INVISIBLE keeps the icon's layout space, so the
			// row layout does not shift between selected and unselected rows.
			itemView.setBackgroundResource(0);
			imageView.setVisibility(ImageView.INVISIBLE);
		}
		TextView textView = (TextView) itemView
				.findViewById(R.id.citylist_item_cityname);
		textView.setText(((City) cityWeatherView.cities.get(position)).name);
		// The text color is resolved through ThemeHelper on every bind, so a theme change takes
		// effect on the next notifyDataSetChanged.
		textView.setTextColor(cityWeatherView.getResources().getColor(ThemeHelper
                .getModeResourceId(R.color.channel_navigator_name_textcolor, "color", 
                		"channel_navigator_name_textcolor")));
		return itemView;
	}

	final CityWeatherView cityWeatherView;
}
