/*
 * Renders navigation menu entries as text rows. It indents nested levels and highlights every
 * entry whose identifier matches the item at MainActivity's current menu position. Rows are
 * recycled, and the left padding stored as the tag lets each bind reset the indentation before
 * adding the level offset.
 */
package hn.com.go.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvezo.MainActivity;
import com.renvezo.R;

import hn.com.go.android.AppVariables;
import hn.com.go.android.utils.EndpointMenuItem;

import java.text.Normalizer;
import java.util.List;

public class MenuArrayAdapter extends ArrayAdapter<EndpointMenuItem>{

	private final Activity activity;
	private final List<EndpointMenuItem> menuItems;
	private final int resourceId;
	private final LayoutInflater mInflater;
	private final String[] colors;

	public MenuArrayAdapter(final Activity activity, final int resourceId, final List<EndpointMenuItem> menuItems)
	{
		super(activity, resourceId, menuItems);
		this.activity = activity;
		this.menuItems = menuItems;
		this.resourceId = resourceId;
		this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.colors = activity.getResources().getStringArray(R.array.category_menu_colors);
	}

	@Override
	public int getCount() {
		return this.menuItems.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public EndpointMenuItem getItem(int position) {
		return this.menuItems.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(this.resourceId, null);
			// The layout's own left padding, which every bind indents from.
			convertView.setTag(convertView.findViewById(R.id.menuItemLabel).getPaddingLeft());
		}
		
		final EndpointMenuItem menuItem = getItem(position);
		final android.content.res.Resources resources = this.getContext().getResources();
		Color.parseColor(this.colors[menuItem.getColorPosition()]);
		
		TextView tv = (TextView) convertView.findViewById(R.id.menuItemLabel);
		tv.setText(menuItem.getLabel());
		// A recycled label keeps the background and padding from its last bind, so both are reset
		// before styling this entry.
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setPadding((Integer) convertView.getTag(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
		
		if (menuItem.getLevel() > 1) {
			// Adds 20 px per level beyond the first: a level-3 entry gets 40 px more than the
			// layout's own padding.
			tv.setPadding(tv.getPaddingLeft() + 20 * (menuItem.getLevel() - 1), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
			convertView.setBackgroundColor(resources.getColor(R.color.menu_text));
		}

		if (this.activity instanceof MainActivity ) {
			// Entries are matched by identifier, not position, so the current position must index
			// a valid item, and every entry sharing that identifier is highlighted.
			final int itemPosition = ((MainActivity)this.activity).getCurrentMenuPosition();
			if(menuItem.getIdentifier().equals(getItem(itemPosition).getIdentifier())){
				convertView.setBackgroundColor(resources.getColor(R.color.renvezo_RedColor));
			}
		}

		return convertView;
	}
	
	/**
	 * Lowercases in the app locale and turns spaces into underscores, then NFD splits accented
	 * letters so the non-ASCII marks can be stripped: "Fotogalerías Hoy" becomes
	 * "fotogalerias_hoy".
	 */
	private String normalizeMenuItemName(String menuItemName) {
		menuItemName = menuItemName.toLowerCase(AppVariables.getAppLocale()).replace(' ','_');
		menuItemName = Normalizer.normalize(menuItemName, Normalizer.Form.NFD);
		return menuItemName.replaceAll("[^\\p{ASCII}]", "");
	}
}
