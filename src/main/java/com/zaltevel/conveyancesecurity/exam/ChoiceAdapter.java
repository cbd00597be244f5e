/*
 * Renders a question's options as list rows, each a letter button and a content text, and keeps
 * selection in the option objects themselves. getView styles each row from the option's isSelected
 * value. Each row gives a shared click listener its job id, position and current isSelected
 * through view tags. changeOptState writes a new state into an option but does not redraw; the
 * row's look changes only when getView runs again, for instance after notifyDataSetChanged.
 */
package com.zaltevel.conveyancesecurity.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceAdapter extends BaseAdapter {
	List<ExamBean.Options> optionSet;
	List<Map<String, String>> anwserSet;
	private View.OnClickListener onClick;
	private Context mContext;
	HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	private LayoutInflater mInflater;
	private boolean isWork;
	private int jobID;
	private int count;

	public ChoiceAdapter(Context context, List<ExamBean.Options> optionSet, View.OnClickListener onclick) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.optionSet = optionSet;

		onClick = onclick;
	}

	@Override
	public int getCount() {
		// A null option list yields zero rows.
		return optionSet == null ? 0 : optionSet.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the option; listeners learn the option's index from the row
		// tag instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		Button btnChoice = null;
		LinearLayout ltContentItem = null;
		TextView tvChoiceText = null;
		LogUtil.SystemOut("count" + count + "jobid" + jobID);

		// A new row is inflated and its three views cached in a ViewHolder; a recycled row takes
		// them from its tag without another findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_exam_option, null);
			viewholder = new ViewHolder();
			btnChoice = (Button) convertView.findViewById(R.id.btn_choice_item);
			ltContentItem = (LinearLayout) convertView.findViewById(R.id.lt_choice_item);
			tvChoiceText = (TextView) convertView.findViewById(R.id.tv_choice_item);

			viewholder.btnChoice = btnChoice;
			viewholder.ltContentItem = ltContentItem;
			viewholder.tvChoiceText = tvChoiceText;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			btnChoice = viewholder.btnChoice;
			ltContentItem = viewholder.ltContentItem;
			tvChoiceText = viewholder.tvChoiceText;
		}
		btnChoice.setText(optionSet.get(position).letter);
		// isSelected 0 draws a hollow green circle with green text and a transparent row; any
		// other value draws a solid green circle with white text.
		if (optionSet.get(position).isSelected == 0) {
			btnChoice.setBackgroundResource(R.drawable.ic_circle_hollow_green);
			btnChoice.setTextColor(mContext.getResources().getColor(R.color.greenSelect));
			ltContentItem.setBackgroundResource(R.color.transparent);
		} else {
			btnChoice.setBackgroundResource(R.drawable.ic_circle_soild_green);
			btnChoice.setTextColor(mContext.getResources().getColor(R.color.white));

		}
		tvChoiceText.setText(optionSet.get(position).content);

		// The row is made clickable so the shared listener fires on the whole row, not just the
		// button.
		ltContentItem.setClickable(true);
		// Tags keyed by resource id let the shared listener recover the job id, option index and
		// selection state from the clicked view alone.
		ltContentItem.setTag(R.id.tag_job_id, jobID);
		ltContentItem.setTag(R.id.tag_answer_position, position);
		// The state tagged is the value at draw time, so it can lag behind a later changeOptState
		// until the row is redrawn.
		ltContentItem.setTag(R.id.tag_option_isSelect, optionSet.get(position).isSelected);
		ltContentItem.setOnClickListener(onClick);
		return convertView;
	}

	/**
	 * Changes only the data; position must lie within optionSet or get throws
	 * IndexOutOfBoundsException.
	 */
	public void changeOptState(int position, int state) {
		LogUtil.SystemOut("changeOptState" + state);
		optionSet.get(position).isSelected = state;
	}

	private final class ViewHolder {
		private TextView tvChoiceText;
		private Button btnChoice;
		private LinearLayout ltContentItem;
	}
}
