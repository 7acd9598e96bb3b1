/*
 * Shows system messages as rows, each with a formatted date and the message title. The list is
 * fixed at construction, and every adapter call reads it directly. Rows are recycled through a
 * holder kept in the view tag.
 */
package com.velrelix.grade.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.model.SysMessageMode;
import com.velrelix.grade.tea.utils.AppTimeUtils;

import java.util.List;

public class SysMessageAdapter extends BaseAdapter{
		Context c;
		Holider holider;
		public List<SysMessageMode.MsgList.Rows> arrayList;

		public SysMessageAdapter(Context c, List<SysMessageMode.MsgList.Rows> listfile) {

			this.c = c;
			this.arrayList = listfile;
			
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int index) {
			return arrayList.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			if (view != null) {
				holider = (Holider) view.getTag();
			} else {
				holider = new Holider();
				// Inflating against the parent without attaching it keeps the layout parameters of
				// the item's root element and leaves attachment to the list.
				view = LayoutInflater.from(c).inflate(R.layout.sys_msg_list_item, parent,false);

				holider.tvMsgDate = (TextView) view.findViewById(R.id.tvMsgDate);
				holider.tvMsgContent =(TextView) view.findViewById(R.id.tvMsgContent);
				holider.tvMore = (TextView) view.findViewById(R.id.tvSeeMore);
				holider.li_msgAction = (LinearLayout)view.findViewById(R.id.li_msgAction);
				view.setTag(holider);
			}
			SysMessageMode.MsgList.Rows  msgMode = arrayList.get(index);
			String time = msgMode.getAddtime();
			// A null or empty addtime skips the date formatting and leaves the date blank.
			if(time!=null && !time.equals("")){
				holider.tvMsgDate.setText(AppTimeUtils.millsToDateFormat(time));
			}else{
				// Clearing the date is needed because a recycled row would otherwise keep the
				// previous message's date.
				holider.tvMsgDate.setText("");
			}
			holider.tvMsgContent.setText(msgMode.getTitle());

			return view;
		}

		class Holider {
			LinearLayout li_msgAction;
			TextView tvMsgContent;
			TextView tvMsgDate;
			TextView tvMore;
		}

}
