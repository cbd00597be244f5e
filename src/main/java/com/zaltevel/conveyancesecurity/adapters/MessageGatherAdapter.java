/*
 * Lists profile key/value pairs as "key : value" rows, with the one key in the check below shown
 * as an empty row whose divider line is hidden. Rows are recycled through a holder kept in the
 * view tag.
 */
package com.zaltevel.conveyancesecurity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean;

import java.util.List;

public class MessageGatherAdapter extends BaseAdapter {

	private Context mcontext;
	private List<PersonInfoBean.Info> mlist;
	private LayoutInflater mInflater;

	/**
	 * The list is raw-typed, so elements are only cast to PersonInfoBean.Info when a row is bound;
	 * any other element type fails at that point.
	 */
	public MessageGatherAdapter(Context context, List list) {
		mcontext = context;
		mlist = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		TextView tv_Message_Name, tv_Message_Value;
		View view_Line;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_message_gather,
					null);
			tv_Message_Name = (TextView) convertView
					.findViewById(R.id.tv_message_name);
			tv_Message_Value = (TextView) convertView
					.findViewById(R.id.tv_message_value);
			view_Line = convertView.findViewById(R.id.view_line);
			viewholder.tv_Message_Name = tv_Message_Name;
			viewholder.tv_Message_Value = tv_Message_Value;
			viewholder.view_Line = view_Line;
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			tv_Message_Name = viewholder.tv_Message_Name;
			tv_Message_Value = viewholder.tv_Message_Value;
			view_Line = viewholder.view_Line;
		}
		// The divider is made visible first because a recycled row may have hidden it while
		// showing the skipped key.
		viewholder.view_Line.setVisibility(View.VISIBLE);
		// key must be non-null, since equals is called on it.
		if (!mlist.get(position).key.equals("头像")) { // 增加“key:value"，过滤掉了头像
			viewholder.tv_Message_Name.setText(mlist.get(position).key + " : "); // key : value
			viewholder.tv_Message_Value.setText(mlist.get(position).value);

		} else {
			// Texts are blanked rather than the row removed, so the skipped entry still counts in
			// getCount and takes up a row.
			viewholder.tv_Message_Name.setText("");
			viewholder.tv_Message_Value.setText("");
			viewholder.view_Line.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		private TextView tv_Message_Name, tv_Message_Value;
		private View view_Line;
	}

}
