/*
 * Lists each approval step of one leave request: the approver's avatar, name, time and a status
 * line. All rows come from the ApplyInfo passed to the constructor. That object is read again on
 * every getCount and getView call rather than copied. Views are recycled with a holder kept in the
 * view tag.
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
import com.velrelix.grade.tea.ui.bean.LeaveDetailsBean;
import com.velrelix.grade.tea.ui.view.CircleImageView;

//请假条信息
public class LeaveDetialAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private LeaveDetailsBean.DataBean.ApplyInfo apply;
	public LeaveDetialAdapter(Context context, LeaveDetailsBean.DataBean.ApplyInfo apply) {
		this.context = context;
		this.apply = apply;
		inflater = LayoutInflater.from(context);
		
	}


	@Override
	public int getCount() {
		return apply.getRows().size();
	}

	@Override
	public Object getItem(int position) {
		return apply.getRows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView viewholder;
		// Only a fresh view is inflated and has its children looked up; a recycled view hands back
		// the holder stored in its tag.
		if(convertView==null){
			viewholder = new HolderView();
			convertView = inflater.inflate(R.layout.approval_details_item, null);
			viewholder.approval_detail_check = (ImageView) convertView.findViewById(R.id.approval_detail_check);
			viewholder.approval_detail_image = (CircleImageView) convertView.findViewById(R.id.approval_detail_image);
			viewholder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewholder.approval_detial_content = (TextView) convertView.findViewById(R.id.approval_detial_content);
			convertView.setTag(viewholder);
		}else{
			viewholder = (HolderView) convertView.getTag();
		}
		//加载图片
		HttpImage.loadImage(viewholder.approval_detail_image, apply.getRows().get(position).getTeacher_avatar());
		viewholder.tv_teacher_name.setText(apply.getRows().get(position).getTeacher_name());
		viewholder.tv_time.setText(apply.getRows().get(position).getAddtime());
		// Status "10" or "0" hides the time, and any other status shows it. The visible case has
		// to be set explicitly, because a recycled row keeps whatever visibility it last had.
		if("10".equals(apply.getRows().get(position).getStatus())
				||"0".equals(apply.getRows().get(position).getStatus())){
			viewholder.tv_time.setVisibility(View.GONE);
		}else{
			viewholder.tv_time.setVisibility(View.VISIBLE);
		}
		//判断数据是否为空
		if(apply.getRows().get(position).getReply()!=null
				&&!"".equals(apply.getRows().get(position).getReply())
						&&!"null".equals(apply.getRows().get(position).getReply())){
			// A reply counts as present only when it is not null, not empty and not the literal
			// text "null". It then follows the status text in parentheses, so status text "Agreed"
			// with reply "ok" shows "Agreed(ok)".
			viewholder.approval_detial_content.setText(apply.getRows().get(position).getStatus_text()+"("+apply.getRows().get(position).getReply()+")");
		}else{
			viewholder.approval_detial_content.setText(apply.getRows().get(position).getStatus_text());
		}
		return convertView;
	}
	public	class HolderView {
		ImageView approval_detail_check;
		CircleImageView approval_detail_image;
		TextView tv_teacher_name;
		TextView tv_time;
		TextView approval_detial_content;
		
	}

}
