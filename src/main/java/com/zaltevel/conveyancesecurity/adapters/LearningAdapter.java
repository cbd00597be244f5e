/*
 * Renders each subject as a row in a list view, reusing inflated rows through a holder kept in the
 * row's tag. getView reads one subject per position and derives a progress bar and a status label
 * from its "done/total" ratio text. Locked subjects get a listener that only shows a toast, and
 * unlocked ones get the listener passed to the constructor. Every row carries the subject id and
 * title as keyed tags, so a listener receiving the row view can tell which subject it is.
 */
package com.zaltevel.conveyancesecurity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.SubjectsBean;
import com.zaltevel.conveyancesecurity.utils.Validate;

import java.util.List;

public class LearningAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, not copied; a null list yields zero rows, so getView
	 * is never reached for it.
	 */
	private List<SubjectsBean.Subject> mlist;
	private LayoutInflater mInflater;
	private Context mcontext;
	private OnClickListener mOnclickListener;

	public LearningAdapter(Context context, List<SubjectsBean.Subject> list,
			OnClickListener listenerClick) {
		mcontext = context;
		mlist = list;
		mOnclickListener = listenerClick;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the subject, and getItemId returns 0 for every
		// row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		TextView Course_Name, study_time, study_state, study_score, tv_Completed_Rate, tv_pub_time;
		LinearLayout LinearingItem;
		ImageView Img_Select, img_lock;
		ProgressBar pro_studyInfo;
		// A new row is inflated and its child views looked up once; a recycled row gets them back
		// from the holder in its tag, so findViewById runs only on first inflation.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_learning_item,
					null);

			study_score = (TextView) convertView.findViewById(R.id.tv_score);
			Course_Name = (TextView) convertView
					.findViewById(R.id.tv_study_name);
			LinearingItem = (LinearLayout) convertView
					.findViewById(R.id.lt_learning_item);
			Img_Select = (ImageView) convertView
					.findViewById(R.id.img_study_select);
			img_lock = (ImageView) convertView.findViewById(R.id.img_lock);
			study_time = (TextView) convertView
					.findViewById(R.id.tv_study_time);
			study_state = (TextView) convertView.findViewById(R.id.tv_state);
			pro_studyInfo = (ProgressBar) convertView.findViewById(R.id.bar_compelete);
			tv_Completed_Rate = (TextView) convertView.findViewById(R.id.tv_completed_rate);
			tv_pub_time = (TextView) convertView.findViewById(R.id.tv_pub_time);
			
			viewholder.Course_Name = Course_Name;
			viewholder.LinearingItem = LinearingItem;
			viewholder.Img_Select = Img_Select;
			viewholder.img_lock = img_lock;
			viewholder.study_time = study_time;
			viewholder.study_state = study_state;
			viewholder.study_score = study_score;
			viewholder.pro_studyInfo = pro_studyInfo;
			viewholder.tv_Completed_Rate = tv_Completed_Rate;
			viewholder.tv_pub_time = tv_pub_time;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			Course_Name = viewholder.Course_Name;
			LinearingItem = viewholder.LinearingItem;
			Img_Select = viewholder.Img_Select;
			img_lock = viewholder.img_lock;
			study_time = viewholder.study_time;
			study_state = viewholder.study_state;
			study_score = viewholder.study_score;
			pro_studyInfo = viewholder.pro_studyInfo;
			tv_Completed_Rate = viewholder.tv_Completed_Rate;
			tv_pub_time = viewholder.tv_pub_time;
		}

		// Concatenating with an empty string shows a null title as the text "null" instead of
		// throwing.
		Course_Name.setText(mlist.get(position).title + "");
		study_time.setText("学分 : " + mlist.get(position).score + "分"); // 学习学分

		if (mlist.get(position).type == 1) { // 是否是必学课程
			Img_Select.setImageDrawable(mcontext.getResources().getDrawable(
					R.drawable.icon_must_study));
		} else {
			Img_Select.setImageDrawable(mcontext.getResources().getDrawable(
					R.drawable.icon_select_study));
		}
		
		tv_pub_time.setText("发布时间：" + mlist.get(position).pub_time);
		
		// ratio must look like "done/total" with two integer parts, otherwise the array index or
		// parseInt throws; for "3/10" the bar gets max 10 and progress 3.
		String[] temp = mlist.get(position).ratio.split("/");
		int completeTotal = Integer.parseInt(temp[1]);
		int completeNum = Integer.parseInt(temp[0]);
		
		// The normal drawable is set on every bind because a recycled row may still carry the
		// finished drawable from a completed subject.
		pro_studyInfo.setProgressDrawable(mcontext.getResources().getDrawable(R.drawable.prograssbar));
		pro_studyInfo.setMax(completeTotal);
		pro_studyInfo.setProgress(completeNum);
		
		tv_Completed_Rate.setText(mlist.get(position).ratio);
		

		// The zero check runs first, so "0/0" reads as not studied even though done equals total;
		// "10/10" reads as completed and switches to the finished drawable, and "3/10" falls
		// through to in progress.
		if (completeNum == 0) {
			study_score.setText("未学习");
		} else if (completeNum == completeTotal) {
			study_score.setText("已完成");
			pro_studyInfo.setProgressDrawable(mcontext.getResources().getDrawable(R.drawable.prograssbar_end));
		} else {
			study_score.setText("学习中");

		}

		// Both branches set the icon visibility and a listener, so a recycled row never keeps the
		// lock icon or toast listener of the subject it showed before.
		if (mlist.get(position).is_permit == 0) { // 0锁定 1解锁
			img_lock.setVisibility(View.VISIBLE);
			LinearingItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Validate.Toast(mcontext, "该课程被锁定，您不能学习");

				}
			});

		} else {
			img_lock.setVisibility(View.INVISIBLE);
			LinearingItem.setOnClickListener(mOnclickListener);

		}

		// Tags keyed by resource ids let several values sit on one view; they are rewritten on
		// every bind so they match the current position, not a recycled one.
		LinearingItem.setTag(R.id.tag_subject_id, mlist.get(position).id); // 科目id
		LinearingItem.setTag(R.id.tag_subject_name, mlist.get(position).title);

		return convertView;
	}

	/**
	 * Holds the child views found on first inflation so that rebinding a recycled row skips the
	 * lookups.
	 */
	private class ViewHolder {
		private TextView Course_Name, study_state, study_time, study_score, tv_Completed_Rate, tv_pub_time;
		private LinearLayout LinearingItem;
		private ImageView Img_Select, img_lock;
		private ProgressBar pro_studyInfo;

	}

}
