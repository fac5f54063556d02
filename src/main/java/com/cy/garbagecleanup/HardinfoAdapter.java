/*
 * Shows hardware details in list rows of several kinds, chosen by each map's type value, and keeps
 * the CPU row live. A background thread signals a handler every two seconds. The handler rereads
 * CPU load from /proc/stat and writes it into the seek bar and text views that getView last stored
 * for the type 3 row. readUsage keeps the previous counters in fields, so each reading covers the
 * time since the prior call, whoever made it.
 */
package com.cy.garbagecleanup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cy.garbagecleanup_ce.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class HardinfoAdapter extends BaseAdapter {

	private Handler mHandler;
	private Context mContext;
	private TextView cpu_zy_tv;
	private TextView cpu_kx_tv;
	private SeekBar seekBar;
	private List<Map<String, Object>> mData;
	public HardinfoAdapter(Context context, List<Map<String, Object>> data) {
		mData = data;
		mContext = context;
		
		// Built with no looper argument, so it runs on the thread that creates the adapter, where
		// the stored views live. The null checks cover ticks that arrive before any CPU row has
		// been drawn.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int cpu_zy = (int) readUsage();
				if (HardinfoAdapter.this.seekBar!=null) {
					HardinfoAdapter.this.seekBar.setProgress(cpu_zy);
				}
				if (HardinfoAdapter.this.cpu_zy_tv!=null) {
					HardinfoAdapter.this.cpu_zy_tv
							.setText(HardinfoAdapter.this.mContext.getResources()
							.getString(R.string.hardinfo_item_cpu_zy)
							+ "  " + cpu_zy + HardinfoAdapter.this.mContext.getResources().getString(R.string.percent_sign));
				}
				if (HardinfoAdapter.this.cpu_kx_tv!=null) {
					HardinfoAdapter.this.cpu_kx_tv
					.setText(HardinfoAdapter.this.mContext.getResources()
							.getString(R.string.hardinfo_item_cpu_kx)
							+ "  " + (100 - cpu_zy) + HardinfoAdapter.this.mContext.getResources().getString(R.string.percent_sign));
							
				}
			}

		};
		
		// Runs for the life of the process; an interrupt is only logged and the loop carries on.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(2000);
						
						mHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}).start();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Type 1 is a header showing name, and types 3 and 4 share the gauge layout. Any other
		// value shows name and the entry under the key spelled vaules. Each call inflates a new
		// view, so convertView is never reused.
		if (Integer.valueOf(mData.get(position).get("type").toString()) == 1) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_hardinfo_bar, null);
			TextView bar_tv = (TextView) convertView
					.findViewById(R.id.hardinfo_item_name_tv);
			bar_tv.setText(mData.get(position).get("name").toString());
		} else if (Integer.valueOf(mData.get(position).get("type").toString()) == 3
				|| Integer.valueOf(mData.get(position).get("type").toString()) == 4) {
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_hardinfo_cpu, null);
			TextView cpuZyTv = (TextView) convertView
					.findViewById(R.id.item_hardinfo_cpu_zy_tv);
			TextView cpuKxTv = (TextView) convertView
					.findViewById(R.id.item_hardinfo_cpu_kx_tv);
			ImageView icon=(ImageView)convertView.findViewById(R.id.item_hardinfo_cpu_icon_img);
			// Only the CPU row's views are kept in fields for the handler; the free-percentage
			// text here uses the local lookup for this first draw.
			if (Integer.valueOf(mData.get(position).get("type").toString()) == 3) {	
				icon.setImageResource(R.drawable.info_icon_cpu);
				cpu_zy_tv = (TextView) convertView
						.findViewById(R.id.item_hardinfo_cpu_zy_tv);
				cpu_kx_tv = (TextView) convertView
						.findViewById(R.id.item_hardinfo_cpu_kx_tv);
				seekBar = (SeekBar) convertView
						.findViewById(R.id.item_hardinfo_seek);
				
		
				// This read also moves the stored baseline, so the next tick measures from this
				// draw.
				int cpu_zy = (int) readUsage();
				cpu_zy_tv
						.setText(mContext.getResources()
								.getString(R.string.hardinfo_item_cpu_zy)
								+ "  "
								+ cpu_zy + mContext.getResources().getString(R.string.percent_sign));
				cpuKxTv.setText(this.mContext.getResources()
						.getString(R.string.hardinfo_item_cpu_kx)
						+ "  " + (100 - cpu_zy)
						+ this.mContext.getResources().getString(R.string.percent_sign));

			}
			// The memory row does not refresh: used text, free text and bar progress come straight
			// from the map's yync, kxnc and seek entries.
			if (Integer.valueOf(mData.get(position).get("type").toString()) == 4) {
				icon.setImageResource(R.drawable.info_icon_ram);
				SeekBar seekBar=(SeekBar)convertView.findViewById(R.id.item_hardinfo_seek);
				cpuZyTv.setText(mData.get(position).get("yync").toString());
				cpuKxTv.setText(mData.get(position).get("kxnc").toString());
				seekBar.setProgress(Integer.valueOf(mData.get(position).get("seek").toString()));
			}
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_hardinfo_item, null);
			TextView item_name_tv = (TextView) convertView
					.findViewById(R.id.item_hardinfo_item_name_tv);
			TextView item_values_tv = (TextView) convertView
					.findViewById(R.id.item_hardinfo_item_info_tv);
			item_name_tv.setText(mData.get(position).get("name").toString());
			item_values_tv.setText(mData.get(position).get("vaules")
					.toString());
		}
		return convertView;
	}

	long total = 0;
	long idle = 0;

	/**
	 * The first line of /proc/stat starts with cpu and two spaces, so splitting on one space
	 * leaves an empty token at index 1 and user, nice, system and idle at indexes 2 to 5. Busy
	 * time is user+nice+system, and the result is the busy share of the change since the last
	 * call: busy up 30 and idle up 70 gives 30. With both fields at 0, the first call covers all
	 * time since boot.
	 */
	public float readUsage() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/stat")), 1000);
			String load = reader.readLine();
			reader.close();
			
			String[] toks = load.split(" ");
			long currTotal = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]);
			long currIdle = Long.parseLong(toks[5]);
			// If neither counter moved, 0 divided by 0 gives NaN, which the callers' int cast
			// turns into 0; an IOException returns 0 as well.
			float r = (currTotal - total) * 100.0f
					/ ((currTotal - total) + (currIdle - idle));
			total = currTotal;
			idle = currIdle;
			return r;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return 0.0f;
	}
}
