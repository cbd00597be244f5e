/*
 * A vertical layout that holds a hidden header above a ListView, and a hidden, clickable footer
 * inside that list. Every touch passes through onPull before it reaches the list. A press made
 * while the list is at its top arms a pull, dragging down shows the header with pull or release
 * text, and letting go beyond PULL_DISTANCE starts a refresh through the listener. Tapping the
 * footer starts loading more. isRefreshing and isLoadingMore block both gestures until
 * RefreshComplete or notifyDidMore clears them on the UI thread.
 */
package com.zaltevel.conveyancesecurity.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;

/**
 * 下拉刷新、点击底部加载更多的列表
 */
public class PullDownView extends LinearLayout {

	/**
	 * 刷新与加载更多的回调，在主线程调用
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/**
	 * Downward drag, in MotionEvent.getY units, that must be exceeded for a release to start a
	 * refresh.
	 */
	private static final int PULL_DISTANCE = 120;

	private OnPullDownListener mListener;
	private ListView mListView;
	private View mHeader, mFooter;
	private TextView mHeaderText, mFooterText;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private boolean isHeaderEnabled = true;
	private boolean isRefreshing, isLoadingMore;
	/**
	 * -1 means no pull is armed; a value of 0 or more is the Y of a press that began with the list
	 * at its top.
	 */
	private float mDownY = -1;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_down_head, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.head_tipsTextView);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.head_progressBar);
		mHeader.setVisibility(View.GONE);
		addView(mHeader);

		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The list is passed as parent only so the footer gets list layout params; addFooterView
		// attaches it.
		mFooter = inflater.inflate(R.layout.pulldown_footer, mListView, false);
		mFooterText = (TextView) mFooter.findViewById(R.id.pulldown_footer_text);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.pulldown_footer_loading);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while either operation runs or when no listener is set, so onMore cannot
				// fire again before notifyDidMore.
				if (!isLoadingMore && !isRefreshing && mListener != null) {
					isLoadingMore = true;
					mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
					mFooterProgress.setVisibility(View.VISIBLE);
					mListener.onMore();
				}
			}
		});
		mListView.addFooterView(mFooter);
		// Stays registered as a list footer but is hidden until setShowFooter.
		mFooter.setVisibility(View.GONE);
	}

	/** Watches every touch on its way to the list, so that a pull from the top shows the header. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		onPull(event);
		// onPull only watches the event, so the list still gets every event and scrolls and clicks
		// as usual.
		return super.dispatchTouchEvent(event);
	}

	private boolean atTop() {
		// An empty list, or a first row at position 0 whose top is not scrolled above the list,
		// counts as the top.
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
	}

	private void onPull(MotionEvent event) {
		// No pull is tracked while header pulls are off or while either operation is running.
		if (!isHeaderEnabled || isRefreshing || isLoadingMore) {
			return;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press away from the top stores -1, so the MOVE and UP that follow do nothing.
			mDownY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Upward drags give a negative delta and leave the header as it is.
			if (mDownY >= 0 && event.getY() - mDownY > 0) {
				mHeader.setVisibility(View.VISIBLE);
				mHeaderProgress.setVisibility(View.GONE);
				// With a press at 10, a move to 200 gives 190 > 120 and shows the release text,
				// while a move to 100 gives 90 and shows the pull text.
				mHeaderText.setText(event.getY() - mDownY > PULL_DISTANCE ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is handled like a release with the same 120 threshold. With no listener even
			// a long pull just hides the header. isRefreshing stays true until RefreshComplete.
			if (mDownY >= 0 && event.getY() - mDownY > PULL_DISTANCE && mListener != null) {
				isRefreshing = true;
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mListener.onRefresh();
			} else {
				mHeader.setVisibility(View.GONE);
			}
			// Disarms the pull, so the next gesture needs a new DOWN at the top.
			mDownY = -1;
			break;
		}
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	public void setShowHeader() {
		isHeaderEnabled = true;
	}

	/**
	 * Also hides a header that is already showing partway through a pull.
	 */
	public void setHideHeader() {
		isHeaderEnabled = false;
		mHeader.setVisibility(View.GONE);
	}

	public void setShowFooter() {
		mFooter.setVisibility(View.VISIBLE);
	}

	public void setHideFooter() {
		mFooter.setVisibility(View.GONE);
	}

	/** 刷新结束，可在工作线程调用 */
	public void RefreshComplete() {
		// Posted to the view's queue so the flag and the header change on the UI thread, after
		// events already queued.
		post(new Runnable() {
			@Override
			public void run() {
				isRefreshing = false;
				mHeader.setVisibility(View.GONE);
			}
		});
	}

	/** 加载更多结束，可在工作线程调用 */
	public void notifyDidMore() {
		post(new Runnable() {
			@Override
			public void run() {
				// Restores the footer's idle text and hides its spinner; the footer's own
				// visibility is left as it is.
				isLoadingMore = false;
				mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
				mFooterProgress.setVisibility(View.GONE);
			}
		});
	}
}
