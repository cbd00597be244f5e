/*
 * Binds course chapters to list rows that show the title, a credit score and a completed or
 * not-completed icon. Rows are recycled through a ViewHolder kept in the view tag. Each row's
 * clickable container carries the chapter's id, name, total time and learning status as tags for
 * the shared click listener passed to the constructor.
 */
package com.zaltevel.conveyancesecurity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.SubjectsBean;

import java.util.List;

/**
 * 章节目录适配器
 */
public class CatalogueAdapter extends BaseAdapter {
	private Context						mcontext;
	private List<SubjectsBean.Chapter>	mlist;
	private LayoutInflater				mInflater;
	private View.OnClickListener		mOnclickListener;

	public CatalogueAdapter(Context context, List<SubjectsBean.Chapter> list, View.OnClickListener listenerClick) {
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
		// Returns the position rather than the chapter, and getItemId returns 0 for every row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewholder;
		TextView chapterName;
		TextView tvScore;
		ImageView complete_state;
		LinearLayout Catalogue_Item;
		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the holder.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_catalogue, null);
			chapterName = (TextView) convertView.findViewById(R.id.tv_chapter);
			tvScore = (TextView) convertView.findViewById(R.id.tv_score);
			complete_state = (ImageView) convertView.findViewById(R.id.img_whether_complete);
			Catalogue_Item = (LinearLayout) convertView.findViewById(R.id.rlt_catalogue_item);
			viewholder.catalogueItem = Catalogue_Item;
			viewholder.chapter_Name = chapterName;
			viewholder.Complete_State = complete_state;
			viewholder.tvScore = tvScore;
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			chapterName = viewholder.chapter_Name;
			Catalogue_Item = viewholder.catalogueItem;
			complete_state = viewholder.Complete_State;
			tvScore = viewholder.tvScore;
		}

		// Builds the label from the raw score; for example, a score of 5 gives 学分 ： 5分.
		tvScore.setText("学分 ： " + mlist.get(position).score + "分");
		// Adding an empty string turns a null title into the text null rather than passing null to
		// setText.
		chapterName.setText(mlist.get(position).title + "");
		// Only learn_status 1 shows the complete icon, and every other value shows the uncomplete
		// icon. Both branches set an image, so a recycled row never keeps an old one.
		if (mlist.get(position).learn_status == 1) {
			complete_state.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_complete));
		} else {
			complete_state.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_uncomplete));
		}

		// These tags are rewritten on each bind, so a recycled row always gives the listener the
		// chapter now at its position.
		Catalogue_Item.setTag(R.id.tag_chapter_id, mlist.get(position).id);
		Catalogue_Item.setTag(R.id.tag_chapter_name, mlist.get(position).title);
		Catalogue_Item.setTag(R.id.tag_chapter_time, mlist.get(position).total_time);
		Catalogue_Item.setTag(R.id.tag_chapter_status, mlist.get(position).learn_status);
		Catalogue_Item.setOnClickListener(mOnclickListener);

		return convertView;
	}

	private class ViewHolder {
		private ImageView	Complete_State;
		private TextView	chapter_Name;
		private TextView	tvScore;
		private LinearLayout	catalogueItem;
	}
}
