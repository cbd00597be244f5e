/*
 * Shows news items as rows of title and publish time, each wired to one shared click listener with
 * the news id stored as a tag. Rows are recycled through a holder in the view tag, and addData
 * replaces the list contents in place before a redraw.
 */
package com.zaltevel.conveyancesecurity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.NewsBean;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context mcontext;
	private List<NewsBean.News> mlist;
	private LayoutInflater mInflater;
	private OnClickListener mOnclickListener;

	public NewsAdapter(Context context, List<NewsBean.News> list,
			OnClickListener listenerClick) {
		mcontext = context;
		mlist = list;
		mOnclickListener = listenerClick;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Empties the caller's own list and refills it; mlist must be non-null, and passing the same
	 * list as paylist leaves it empty because it is cleared before the copy.
	 */
	public void addData(List<NewsBean.News> paylist) {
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
		// Returns the position, not the news item; all item ids are 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		TextView tvTitle, tvPubDate;
		LinearLayout ltNews;

		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_news_item, null);

			ltNews = (LinearLayout) convertView.findViewById(R.id.lt_news);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvPubDate = (TextView) convertView.findViewById(R.id.tv_date);

			viewholder.ltNews = ltNews;
			viewholder.tvTitle = tvTitle;
			viewholder.tvPubDate = tvPubDate;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			ltNews = viewholder.ltNews;
			tvTitle = viewholder.tvTitle;
			tvPubDate = viewholder.tvPubDate;
		}

		tvTitle.setText(mlist.get(position).title);
		tvPubDate.setText(mlist.get(position).pub_time);

		// Stored under the same tag key LearningAdapter uses for subject ids, so a listener
		// reading that key works on rows from either adapter.
		ltNews.setTag(R.id.tag_subject_id, mlist.get(position).id);

		// Set on every bind; the one listener serves all rows and tells them apart only by the
		// tag.
		ltNews.setOnClickListener(mOnclickListener);

		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle, tvPubDate;
		private LinearLayout ltNews;
	}
}
