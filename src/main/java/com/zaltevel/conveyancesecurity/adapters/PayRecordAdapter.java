/*
 * Displays payment records as rows of pay time, amount in yuan and end time, reusing rows through
 * a holder in the view tag. addData clears and refills the caller's list, then triggers a redraw.
 */
package com.zaltevel.conveyancesecurity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

	private Context mcontext;
	private List<PersonInfoBean.Payment> mlist;
	private LayoutInflater mInflater;
	private OnClickListener mOnclickListener;

	public PayRecordAdapter(Context context,
			List<PersonInfoBean.Payment> list, OnClickListener listenerClick) {
		mcontext = context;
		mlist = list;
		mOnclickListener = listenerClick;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Removing the list from itself empties it before the new items are appended; a null mlist
	 * throws here, while getCount treats null as zero rows.
	 */
	public void addData(List<PersonInfoBean.Payment> paylist) {
		mlist.removeAll(mlist);
		mlist.addAll(paylist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; item ids are all 0, so the list view cannot tell items
		// apart by id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		TextView Pay_Time, Pay_Money, Pay_End_Time;

		// Only a newly inflated row looks up its text views; a recycled row takes them from the
		// holder.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_pay_record_item,
					null);
			Pay_Time = (TextView) convertView.findViewById(R.id.tv_pay_time);
			Pay_Money = (TextView) convertView.findViewById(R.id.tv_pay_money);
			Pay_End_Time = (TextView) convertView.findViewById(R.id.tv_end_time);

			viewholder.Pay_Time = Pay_Time;
			viewholder.Pay_Money = Pay_Money;
			viewholder.Pay_End_Time = Pay_End_Time;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			Pay_Time = viewholder.Pay_Time;
			Pay_Money = viewholder.Pay_Money;
			Pay_End_Time = viewholder.Pay_End_Time;
		}
		viewholder.Pay_Time.setText(mlist.get(position).pay_time);
		// The amount gets a space and the yuan unit appended, so a money value of 50 shows as "50
		// 元".
		viewholder.Pay_Money.setText(mlist.get(position).money + " 元");
		viewholder.Pay_End_Time.setText(mlist.get(position).end_time);
		return convertView;
	}

	private class ViewHolder {
		private TextView Pay_Time, Pay_Money, Pay_End_Time;

	}
}
