/*
 * Shows the approval list: each row gives the applicant's real name, an icon for the approver
 * status, the status text and the add time. Data arrives through refreshData, which swaps in the
 * new list and triggers a redraw. A null list shows no rows.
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
import com.velrelix.grade.tea.ui.bean.LeaveBean;

import java.util.List;

//审批列表
public class LeaveListAdapter extends BaseAdapter{

	private List<LeaveBean.DataBean.RowsBean> rowsBean;
	private Context context;
	public LeaveListAdapter(Context context) {
		this.context = context;
	}
	public void refreshData(List<LeaveBean.DataBean.RowsBean> list) {
		rowsBean = list;
		notifyDataSetChanged();
		
	}
	@Override
	public int getCount() {
		return rowsBean==null?0:rowsBean.size();
	}

	@Override
	public Object getItem(int position) {
		return rowsBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView viewholder;
		// A new row is inflated and its four views are found once; a recycled row reuses the
		// holder from its tag.
		if(convertView==null){
			viewholder = new HolderView();
			convertView =LayoutInflater.from(context).inflate(R.layout.listitem_agreefragment, null);
			viewholder.iv_approval = (ImageView) convertView.findViewById(R.id.iv_approval);
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewholder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewholder);
			
		}else{
			viewholder = (HolderView) convertView.getTag();
		}
		viewholder.tv_name.setText(rowsBean.get(position).getRealname());
		//判断审批状态
		if("10".equals(rowsBean.get(position).getApprover_status())){
			// Codes "10", "20" and "30" select the waiting, refused and agreed drawables
			// respectively.
			viewholder.iv_approval.setBackgroundResource(R.drawable.approve_waitting);
		}else if("20".equals(rowsBean.get(position).getApprover_status())){
			viewholder.iv_approval.setBackgroundResource(R.drawable.approve_refuse);
		}else if("30".equals(rowsBean.get(position).getApprover_status())){
			viewholder.iv_approval.setBackgroundResource(R.drawable.approve_agree);
		}
		// The wording comes from a separate status-text field of the row rather than from the
		// code, so the icon and the text are driven by two different fields.
		viewholder.tv_status.setText(rowsBean.get(position).getApprover_status_text());
		viewholder.tv_time.setText(rowsBean.get(position).getAddtime());
		
		return convertView;
	}
	public class HolderView {
		ImageView iv_approval;
		TextView tv_name;
		TextView tv_status;
		TextView tv_time;
		
	}

}
