/*
 * Shows message records as list rows with title, content, push time, unit and an urgency icon,
 * reusing rows through a holder stored in the view tag. addData swaps the list contents in place
 * and asks the list view to redraw.
 */
package com.zaltevel.conveyancesecurity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {

	private Context mcontext;
	/**
	 * The same instance the caller passed in, so addData changes the caller's list as well.
	 */
	private List<PersonInfoBean.message> mlist;
	private LayoutInflater mInflater;
	private OnClickListener mOnclickListener;

	public MessageCenterAdapter(Context context,
			List<PersonInfoBean.message> list, OnClickListener listenerClick) {
		mcontext = context;
		mlist = list;
		mOnclickListener = listenerClick;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * removeAll with the list itself empties it, then the new items are appended; mlist must be
	 * non-null here although getCount tolerates null. If messagelist is the same instance as
	 * mlist, clearing first leaves nothing to add, so the list ends up empty.
	 */
	public void addData(List<PersonInfoBean.message> messagelist) {
		mlist.removeAll(mlist);
		mlist.addAll(messagelist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the message; all item ids are 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		TextView messsage_Content, Title, pushTime, pushUnit;

		ImageView img_urgency;

		// Child views are looked up only for a newly inflated row; recycled rows reuse those held
		// in the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_messagecenter,
					null);

			messsage_Content = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			img_urgency = (ImageView) convertView
					.findViewById(R.id.img_urgency);
			Title = (TextView) convertView.findViewById(R.id.tv_title);
			pushTime = (TextView) convertView.findViewById(R.id.tv_pushtime);
			pushUnit = (TextView) convertView.findViewById(R.id.tv_pushunit);

			viewholder.Title = Title;
			viewholder.messsage_Content = messsage_Content;
			viewholder.img_urgency = img_urgency;
			viewholder.pushTime = pushTime;
			viewholder.pushUnit = pushUnit;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();

			messsage_Content = viewholder.messsage_Content;
			img_urgency = viewholder.img_urgency;
			Title = viewholder.Title;
			pushTime = viewholder.pushTime;
			pushUnit = viewholder.pushUnit;

		}

		viewholder.Title.setText(mlist.get(position).title);
		viewholder.messsage_Content.setText(mlist.get(position).content);
		viewholder.pushTime.setText(mlist.get(position).add_time);
		viewholder.pushUnit.setText(mlist.get(position).unit);
		// Type 1 shows the urgency icon; any other value sets it GONE, which also clears an icon
		// left on a recycled row.
		if (mlist.get(position).type == 1) {
			viewholder.img_urgency.setVisibility(View.VISIBLE);
		} else {
			viewholder.img_urgency.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView messsage_Content, Title, pushTime, pushUnit;
		private ImageView img_urgency;

	}

}
