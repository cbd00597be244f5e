/*
 * Binds a list of exam questions to rows that each show a title, a single- or multiple-choice
 * label, an optional picture and up to four options. Rows are recycled through a ViewHolder stored
 * as the view's tag, so every bind has to reset anything an earlier question may have changed. The
 * adapter does not change selection itself: each option row carries its question position and type
 * as tags and passes clicks to the listener given to the constructor. The selection state is
 * redrawn from each option's isSelected field.
 */
package com.zaltevel.conveyancesecurity.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.exam.ExamBean;
import com.zaltevel.conveyancesecurity.utils.DownImageLoadBitmapTask;
import com.zaltevel.conveyancesecurity.utils.Validate;

import java.util.List;

/**
 * 选择题类型适配器
 */

public class AdapterChoiceQuestion extends BaseAdapter {
	/**
	 * This is cast to Activity for the image download task, so a question with a picture throws
	 * ClassCastException unless the adapter was built with an Activity context.
	 */
	private Context					mcontext;
	/**
	 * The list is held by reference. getCount treats null as empty, but getView assumes every
	 * question has a non-null options list.
	 */
	private List<ExamBean.Question>	mlist;
	private LayoutInflater			mInflater;
	private View.OnClickListener	mOnclickListener;

	public AdapterChoiceQuestion(Context context, List<ExamBean.Question> list, View.OnClickListener listenerClick) {
		mcontext = context;
		mlist = list;
		mOnclickListener = listenerClick;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the question, so callers get an Integer back.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewholder;
		LinearLayout ltPic;
		LinearLayout ltChoice1, ltChoice2, ltChoice3, ltChoice4;
		TextView tvChoice1, tvChoice2, tvChoice3, tvChoice4, tvTitle, tvType;
		Button btnChoice1, btnChoice2, btnChoice3, btnChoice4;
		ImageView imgChoice;

		// A null convertView means a new row: it is inflated, each child is looked up once and the
		// children are kept in a ViewHolder on the tag. Otherwise the stored references are reused
		// and findViewById is not called again.
		if (convertView == null) {
			viewholder = new ViewHolder();
			// Inflated with a null parent, so the list does not apply layout parameters from the
			// row root here.
			convertView = mInflater.inflate(R.layout.adapter_choice_question, null);
			ltPic = (LinearLayout) convertView.findViewById(R.id.lt_choice_pic);
			ltChoice1 = (LinearLayout) convertView.findViewById(R.id.lt_choice_1);
			ltChoice2 = (LinearLayout) convertView.findViewById(R.id.lt_choice_2);
			ltChoice3 = (LinearLayout) convertView.findViewById(R.id.lt_choice_3);
			ltChoice4 = (LinearLayout) convertView.findViewById(R.id.lt_choice_4);
			tvChoice1 = (TextView) convertView.findViewById(R.id.tv_choice_item_1);
			tvChoice2 = (TextView) convertView.findViewById(R.id.tv_choice_item_2);
			tvChoice3 = (TextView) convertView.findViewById(R.id.tv_choice_item_3);
			tvChoice4 = (TextView) convertView.findViewById(R.id.tv_choice_item_4);
			btnChoice1 = (Button) convertView.findViewById(R.id.btn_choice_item_1);
			btnChoice2 = (Button) convertView.findViewById(R.id.btn_choice_item_2);
			btnChoice3 = (Button) convertView.findViewById(R.id.btn_choice_item_3);
			btnChoice4 = (Button) convertView.findViewById(R.id.btn_choice_item_4);
			imgChoice = (ImageView) convertView.findViewById(R.id.img_exam_pic);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_exma_title);
			tvType = (TextView) convertView.findViewById(R.id.tv_exma_type);

			viewholder.ltPic = ltPic;
			viewholder.btnChoice1 = btnChoice1;
			viewholder.btnChoice2 = btnChoice2;
			viewholder.btnChoice3 = btnChoice3;
			viewholder.btnChoice4 = btnChoice4;
			viewholder.ltChoice1 = ltChoice1;
			viewholder.ltChoice2 = ltChoice2;
			viewholder.ltChoice3 = ltChoice3;
			viewholder.ltChoice4 = ltChoice4;
			viewholder.tvChoice1 = tvChoice1;
			viewholder.tvChoice2 = tvChoice2;
			viewholder.tvChoice3 = tvChoice3;
			viewholder.tvChoice4 = tvChoice4;
			viewholder.tvTitle = tvTitle;
			viewholder.tvType = tvType;
			viewholder.imgChoice = imgChoice;
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			ltPic = viewholder.ltPic;
			btnChoice1 = viewholder.btnChoice1;
			btnChoice2 = viewholder.btnChoice2;
			btnChoice3 = viewholder.btnChoice3;
			btnChoice4 = viewholder.btnChoice4;
			ltChoice1 = viewholder.ltChoice1;
			ltChoice2 = viewholder.ltChoice2;
			ltChoice3 = viewholder.ltChoice3;
			ltChoice4 = viewholder.ltChoice4;
			tvChoice1 = viewholder.tvChoice1;
			tvChoice2 = viewholder.tvChoice2;
			tvChoice3 = viewholder.tvChoice3;
			tvChoice4 = viewholder.tvChoice4;
			tvTitle = viewholder.tvTitle;
			tvType = viewholder.tvType;
			imgChoice = viewholder.imgChoice;
		}

		tvTitle.setText(mlist.get(position).title);

		// 题目类型0单选，1多选
		final int type = mlist.get(position).type;
		// Only 0 gives the single-choice label; any other value, not just 1, shows the
		// multiple-choice label.
		if (type == 0) {
			tvType.setText("【单选题】");
		} else {
			tvType.setText("【多选题】");
		}

		// An empty picture path hides both the image and its container. Otherwise a new download
		// task starts on every bind, even when a recycled row already shows the same picture.
		if (Validate.IsEmpty(mlist.get(position).pic)) {
			imgChoice.setVisibility(View.GONE);
			ltPic.setVisibility(View.GONE);
		} else {
			imgChoice.setVisibility(View.VISIBLE);
			ltPic.setVisibility(View.VISIBLE);
			DownImageLoadBitmapTask di = new DownImageLoadBitmapTask((Activity) mcontext, imgChoice, true,
					null, null, this.mcontext.getResources().getDrawable(R.drawable.rotate_loading_360), true);
			di.execute(mlist.get(position).pic);
		}

		// 复用的视图可能隐藏过选项，先全部显示
		ltChoice2.setVisibility(View.VISIBLE);
		// Row 1 is never hidden in this method, so only rows 2 to 4 need this reset.
		ltChoice3.setVisibility(View.VISIBLE);
		ltChoice4.setVisibility(View.VISIBLE);

		// 根据选项的数量showUI
		switch (mlist.get(position).options.size()) {
		case 1:
			tvChoice1.setText(mlist.get(position).options.get(0).content);
			ltChoice2.setVisibility(View.GONE);
			ltChoice3.setVisibility(View.GONE);
			ltChoice4.setVisibility(View.GONE);
			// isSelected 0 draws a hollow green circle with green text, and any other value draws
			// a solid circle with white text. Both branches set the background and the text
			// colour, so a recycled button keeps no earlier style.
			if (mlist.get(position).options.get(0).isSelected == 0) {
				btnChoice1.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice1.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice1.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice1.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			break;
		case 2:
			tvChoice1.setText(mlist.get(position).options.get(0).content);
			tvChoice2.setText(mlist.get(position).options.get(1).content);
			ltChoice3.setVisibility(View.GONE);
			ltChoice4.setVisibility(View.GONE);
			if (mlist.get(position).options.get(0).isSelected == 0) {
				btnChoice1.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice1.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice1.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice1.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			if (mlist.get(position).options.get(1).isSelected == 0) {
				btnChoice2.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice2.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice2.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice2.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			break;
		case 3:
			tvChoice1.setText(mlist.get(position).options.get(0).content);
			tvChoice2.setText(mlist.get(position).options.get(1).content);
			tvChoice3.setText(mlist.get(position).options.get(2).content);
			ltChoice4.setVisibility(View.GONE);
			if (mlist.get(position).options.get(0).isSelected == 0) {
				btnChoice1.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice1.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice1.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice1.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			if (mlist.get(position).options.get(1).isSelected == 0) {
				btnChoice2.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice2.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice2.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice2.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			if (mlist.get(position).options.get(2).isSelected == 0) {
				btnChoice3.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice3.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice3.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice3.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			break;
		// All four rows stay visible from the reset above, so this case hides nothing.
		case 4:
			tvChoice1.setText(mlist.get(position).options.get(0).content);
			tvChoice2.setText(mlist.get(position).options.get(1).content);
			tvChoice3.setText(mlist.get(position).options.get(2).content);
			tvChoice4.setText(mlist.get(position).options.get(3).content);
			if (mlist.get(position).options.get(0).isSelected == 0) {
				btnChoice1.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice1.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice1.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice1.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			if (mlist.get(position).options.get(1).isSelected == 0) {
				btnChoice2.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice2.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice2.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice2.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			if (mlist.get(position).options.get(2).isSelected == 0) {
				btnChoice3.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice3.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice3.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice3.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			if (mlist.get(position).options.get(3).isSelected == 0) {
				btnChoice4.setBackgroundResource(R.drawable.ic_circle_hollow_green);
				btnChoice4.setTextColor(mcontext.getResources().getColor(R.color.greenSelect));
			} else {
				btnChoice4.setBackgroundResource(R.drawable.ic_circle_soild_green);
				btnChoice4.setTextColor(mcontext.getResources().getColor(R.color.white));
			}
			break;
		}

		// 设置问题id
		ltChoice1.setTag(R.id.tag_question_id, position);
		ltChoice2.setTag(R.id.tag_question_id, position);
		ltChoice3.setTag(R.id.tag_question_id, position);
		ltChoice4.setTag(R.id.tag_question_id, position);
		// The question type goes on every row so the listener can tell single-choice from
		// multiple-choice without the list. Hidden rows are tagged too, but a GONE view receives
		// no clicks.
		ltChoice1.setTag(R.id.tag_question_type, type);
		ltChoice2.setTag(R.id.tag_question_type, type);
		ltChoice3.setTag(R.id.tag_question_type, type);
		ltChoice4.setTag(R.id.tag_question_type, type);
		// One shared listener serves every option of every row, so which option was hit can only
		// be told from the clicked view itself.
		ltChoice1.setOnClickListener(mOnclickListener);
		ltChoice2.setOnClickListener(mOnclickListener);
		ltChoice3.setOnClickListener(mOnclickListener);
		ltChoice4.setOnClickListener(mOnclickListener);

		return convertView;
	}

	/**
	 * Holds the child views found once at inflation. As a non-static inner class, each holder also
	 * keeps a reference to the adapter.
	 */
	private class ViewHolder {
		private LinearLayout	ltPic;
		private LinearLayout	ltChoice1, ltChoice2, ltChoice3, ltChoice4;
		private TextView		tvChoice1, tvChoice2, tvChoice3, tvChoice4, tvTitle, tvType;
		private Button			btnChoice1, btnChoice2, btnChoice3, btnChoice4;
		private ImageView		imgChoice;
	}

}
