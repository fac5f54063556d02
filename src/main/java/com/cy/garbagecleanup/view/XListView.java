/*
 * Extends ListView with a fixed header row and a footer row that asks the listener for more data.
 * Loading starts from a footer tap, or when scrolling stops with the last row visible. It is
 * guarded by pullLoadEnable, loading and ended. The caller ends each load with stopLoadMore, or
 * with loadEnd when nothing remains.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.garbagecleanup_ce.R;

/**
 * 带头部（下拉刷新）和底部（加载更多）的ListView。头部占第0行，所以数据从position 1开始。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private TextView header;
	private TextView footer;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean loading;
	private boolean ended;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newRow(context, R.string.pull_to_refresh_pull_label);
		// Added as not selectable, so list taps on the header do nothing.
		addHeaderView(header, null, false);
		footer = newRow(context, R.string.pull_to_refresh_tap_label);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Not selectable as a list item, so only the click listener above reacts to taps.
		addFooterView(footer, null, false);
		// 没有数据时也显示头部和底部
		setAdapter(null);
		setOnScrollListener(this);
	}

	private TextView newRow(Context context, int text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// 12 dp converted to pixels, for example 24 px at density 2.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		header.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// After loadEnd, enabling leaves the footer as it is. Disabling never hides the footer; it
		// only blocks loading.
		if (enable && !ended) {
			footer.setVisibility(VISIBLE);
		}
	}

	/**
	 * 加载完成：底部恢复成"加载更多"
	 */
	public void stopLoadMore() {
		loading = false;
		if (!ended) {
			footer.setText(R.string.pull_to_refresh_tap_label);
		}
	}

	/**
	 * 没有更多数据：底部显示到底了，不再加载
	 */
	public void loadEnd() {
		loading = false;
		ended = true;
		footer.setText(R.string.pull_to_refresh_no_more);
	}

	private void startLoadMore() {
		// loading blocks a second request until stopLoadMore or loadEnd clears it. ended is never
		// reset, so after loadEnd nothing loads again.
		if (!pullLoadEnable || loading || ended || listener == null) {
			return;
		}
		loading = true;
		footer.setText(R.string.pull_to_refresh_refreshing_label);
		listener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the footer is the last
		// visible row.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
