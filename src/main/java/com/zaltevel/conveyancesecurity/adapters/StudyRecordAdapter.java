/*
 * Shows either study records or exam records in one row layout, chosen by the type given to the
 * constructor: 1 uses the study list, 2 the exam list, and any other value gives no rows. Both
 * lists are kept by reference and refilled together by addData. getView fills the row from the
 * selected list and sets the visibility of the score, info and type views in each branch, so a
 * recycled row never shows fields left from a different record.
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
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean;
import com.zaltevel.conveyancesecurity.view.JustifyTextView;

import java.util.List;

public class StudyRecordAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Read only when mType is 1.
	 */
	private List<PersonInfoBean.Study> study_list;
	/**
	 * Read only when mType is 2.
	 */
	private List<PersonInfoBean.Exam> exam_list;
	private LayoutInflater mInflater;
	private OnClickListener mOnclickListener;
	// 1: 学习记录 2: 考试记录
	private int mType;

	/**
	 * The constructor takes the exam list first, while addData takes the study list first.
	 */
	public StudyRecordAdapter(Context context,
			List<PersonInfoBean.Exam> examlist,
			List<PersonInfoBean.Study> studylist, int type) {
		mcontext = context;
		exam_list = examlist;
		study_list = studylist;
		mType = type;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Both stored lists are emptied and refilled, so both must be non-null even though only one is
	 * displayed; the redraw then shows whichever list mType selects.
	 */
	public void addData(List<PersonInfoBean.Study> studylist, List<PersonInfoBean.Exam> examlist) {
		exam_list.removeAll(exam_list);
		study_list.removeAll(study_list);
		exam_list.addAll(examlist);
		study_list.addAll(studylist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Any type other than 1 or 2 returns 0, so getView is never reached with an unknown type.
		if (mType == 1) {
			return study_list == null ? 0 : study_list.size();
		} else if (mType == 2) {
			return exam_list == null ? 0 : exam_list.size();
		}
		return 0;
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
		JustifyTextView Study_Name;
		TextView tv_pub_time, tvSubjectType, tv_complete_num, tvChapter, tv_time, tvScore, tvHour;
		LinearLayout ltScore, ltStudyInfo;
		ImageView img_Study_Complete_Time;

		// Child views are looked up only for a newly inflated row; recycled rows reuse those held
		// in the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.adapter_record_item, null);

			tvSubjectType = (TextView) convertView.findViewById(R.id.tv_subject_type);
			Study_Name = (JustifyTextView) convertView
					.findViewById(R.id.tv_title);
			tv_complete_num = (TextView) convertView
					.findViewById(R.id.tv_compelte_num);
			tv_time = (TextView) convertView.findViewById(R.id.tv_study_time);
			tv_pub_time = (TextView) convertView
					.findViewById(R.id.tv_pub_time);
			tvChapter = (TextView) convertView.findViewById(R.id.tv_chapter);
			tvScore = (TextView) convertView.findViewById(R.id.tv_study_score);
			tvHour = (TextView) convertView.findViewById(R.id.tv_study_hour);
			ltScore = (LinearLayout) convertView.findViewById(R.id.lt_adapter_score);
			ltStudyInfo = (LinearLayout) convertView.findViewById(R.id.lt_study_rec_info);
			img_Study_Complete_Time = (ImageView) convertView.findViewById(R.id.img_study_complete_time);

			viewholder.Study_Name = Study_Name;
			viewholder.tv_pub_time = tv_pub_time;
			viewholder.tvSubjectType = tvSubjectType;
			viewholder.tv_complete_num = tv_complete_num;
			viewholder.tv_time = tv_time;
			viewholder.tvChapter = tvChapter;
			viewholder.tvScore = tvScore;
			viewholder.tvHour = tvHour;
			viewholder.ltScore = ltScore;
			viewholder.ltStudyInfo = ltStudyInfo;
			viewholder.img_Study_Complete_Time = img_Study_Complete_Time;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			Study_Name = viewholder.Study_Name;
			tv_pub_time = viewholder.tv_pub_time;
			tvSubjectType = viewholder.tvSubjectType;
			tv_complete_num = viewholder.tv_complete_num;
			tvChapter = viewholder.tvChapter;
			tv_time = viewholder.tv_time;
			tvScore = viewholder.tvScore;
			tvHour = viewholder.tvHour;
			ltScore = viewholder.ltScore;
			ltStudyInfo = viewholder.ltStudyInfo;
			img_Study_Complete_Time = viewholder.img_Study_Complete_Time;
		}

		// Hidden on every bind in both modes.
		img_Study_Complete_Time.setVisibility(View.GONE);
		if (mType == 1) {
			viewholder.Study_Name.setText(study_list.get(position).subject);
			tvSubjectType.setVisibility(View.VISIBLE);

			// 科目类型(1:必选 0:选学))
			if (study_list.get(position).type == 1) {
				tvSubjectType.setText("必学");
				tvSubjectType.setBackgroundResource(R.drawable.bg_blue);
			} else {
				tvSubjectType.setText("选学");
				tvSubjectType.setBackgroundResource(R.drawable.bg_orange);
			}
			
			tv_pub_time.setText(study_list.get(position).pub_time);
			// A score of 3 and a study_hour of 45 render as " 3 分 " and " 45 分钟 ", with padding
			// spaces inside the text.
			tvScore.setText(" " + study_list.get(position).score + " 分 ");
			tvHour.setText(" " + study_list.get(position).study_hour + " 分钟 ");

			viewholder.tv_time.setText(study_list.get(position).study_time);
					
			// The chapter text is set but the view stays hidden in study mode.
			tvChapter.setVisibility(View.GONE);
			tvChapter.setText(study_list.get(position).chapter);
			ltScore.setVisibility(View.VISIBLE);
			ltStudyInfo.setVisibility(View.VISIBLE);
		} else if (mType == 2) {
			tvSubjectType.setVisibility(View.GONE);
			// Exam rows put the score into the title, so a name "Safety" with score 85 shows as
			// "Safety ( 85 分 )".
			viewholder.Study_Name.setText(exam_list.get(position).name + " ( " + exam_list.get(position).score + " 分 )");
			viewholder.tv_time.setText(exam_list.get(position).exam_time);

			tvChapter.setVisibility(View.GONE);
			// Score and info blocks are hidden so a row recycled from study mode does not keep
			// showing them.
			ltScore.setVisibility(View.GONE);
			ltStudyInfo.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views found on first inflation so that rebinding skips the lookups.
	 */
	private class ViewHolder {
		private JustifyTextView Study_Name;
		private TextView tv_complete_num, tv_time, tv_pub_time, tvSubjectType,
				tvChapter, tvScore, tvHour;
		private LinearLayout ltScore, ltStudyInfo;
		private ImageView img_Study_Complete_Time;

	}
}
