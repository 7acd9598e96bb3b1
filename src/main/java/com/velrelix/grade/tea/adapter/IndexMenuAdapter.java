/*
 * Builds the home menu grid. Each row's name goes into a text view and its icon is loaded through
 * HttpImage. Cells are recycled with a Holder kept in the view's tag, so the two child lookups run
 * only once per cell.
 */
package com.velrelix.grade.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.http.HttpImage;
import com.velrelix.grade.tea.model.BottomMenuListMode;

import java.util.List;

/**
 * 首页菜单格子：图标和名称都来自服务器返回的菜单行
 */
public class IndexMenuAdapter extends BaseAdapter {
	private Context c;
	private List<BottomMenuListMode.DateList.Rows> arrayList;

	public IndexMenuAdapter(Context c, List<BottomMenuListMode.DateList.Rows> arrayList) {
		this.c = c;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// There is no null guard here, unlike the other list adapters, so the list must be set
		// before the grid asks for a count.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(c).inflate(R.layout.index_menu_item, parent, false);
			holder = new Holder();
			holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
			holder.tvMenuName = (TextView) view.findViewById(R.id.tvMenuName);
			// The tag carries the holder, so a recycled cell skips findViewById on later binds.
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		BottomMenuListMode.DateList.Rows row = arrayList.get(position);
		holder.tvMenuName.setText(row.getName());
		// Runs on every bind, recycled cells included, so each cell requests its own row's icon.
		HttpImage.loadImage(holder.img_icon, row.getIcon());
		return view;
	}

	/**
	 * Caches the icon and name views of one cell.
	 */
	class Holder {
		ImageView img_icon;
		TextView tvMenuName;
	}
}
