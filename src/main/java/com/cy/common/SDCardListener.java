/*
 * Watches a directory tree for file events by putting one observer on each directory found under
 * the root when watching starts, and sends each child event, rebuilt into a full path, to one
 * handler. That handler keeps the latest accessed or created path ending in apk in a static field
 * and a shared preference. On a delete, it removes the matching row from the path table.
 * stopWatching drops all child observers, so watching can be started again.
 */
package com.cy.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SDCardListener extends FileObserver {
	private String mpath;
	private int mMask;
	private List<SingleFileObserver> mObservers;
	private SharedPreferences sp;
	private Context mContext;
	public static String apk_path;

	/**
	 * This constructor also sets up the database and preferences that onEvent writes to; the
	 * two-argument constructor leaves them unset.
	 */
	public SDCardListener(String path, Context context) {
		this(path, FileObserver.ALL_EVENTS);
		Db.init(context);// 在监听者所在位置，初始化数据库
		mContext = context;
		sp = St.getDefaultSP(mContext);
	}

	public SDCardListener(String path, int mask) {
		super(path, mask);
		mpath = path;
		mMask = mask;
	}

	@Override
	public void startWatching() {
		// A non-null list means watching has already started, so a second call adds no duplicate
		// observers.
		if (mObservers != null)
			return;

		mObservers = new ArrayList<SingleFileObserver>();
		Stack<String> stack = new Stack<String>();
		stack.push(mpath);
		// Depth-first walk with an explicit stack: each popped directory gets an observer and
		// pushes its subdirectories. Only directories that exist at this moment are covered.
		while (!stack.isEmpty()) {
			String parent = stack.pop();
			mObservers.add(new SingleFileObserver(parent, mMask));
			File path = new File(parent);
			File[] paths = path.listFiles();
			if (paths == null)
				continue;
			for (File f : paths) {
				if (f.isDirectory()) {
					if (f.getName().equals(".") || f.getName().equals(".."))
						continue;
					stack.push(f.getPath());
				}
			}
		}
		for (int i = 0; i < mObservers.size(); i++) {
			SingleFileObserver singleFileObserver = mObservers.get(i);
			singleFileObserver.startWatching();
		}
	}

	@Override
	public void stopWatching() {
		if (mObservers == null)
			return;
		for (int i = 0; i < mObservers.size(); i++) {
			SingleFileObserver sfo = mObservers.get(i);
			sfo.stopWatching();
		}
		mObservers.clear();
		mObservers = null;
	}

	@Override
	public void onEvent(int event, String path) {
		switch (event) {
		case FileObserver.ACCESS:
			if (path.endsWith("apk")) {
				apk_path = path;
				sp.edit().putString("path", path).commit();
			} else {
				St.writeLog("filepathaccess-----" + path);
			}
			break;
		case FileObserver.CREATE:
			if (path.endsWith("apk")) {
				apk_path = path;
				sp.edit().putString("path", path).commit();
			} else {
				St.writeLog("filepathcreate-----" + path);
			}
			break;
		case FileObserver.DELETE:
			Db.execSQL("DELETE FROM path WHERE Path=?",
					new Object[] { path });
			break;
		case FileObserver.DELETE_SELF:
			Db.execSQL("DELETE FROM path WHERE Path=?",
					new Object[] { path });
			break;
		default:
			break;
		}
	}

	class SingleFileObserver extends FileObserver {
		String mpath;

		public SingleFileObserver(String path) {
			this(path, ALL_EVENTS);
			mpath = path;
		}

		public SingleFileObserver(String path, int mask) {
			super(path, mask);
			mpath = path;
		}

		@Override
		public void onEvent(int event, String path) {
			// path：发生改变的文件或者文件夹名字. It is null when the watched folder itself changes.
			String newpath = path == null ? mpath : mpath + "/" + path;
			// Forwarding the full path lets onEvent store and delete by complete path rather than
			// by a name relative to one watched directory.
			SDCardListener.this.onEvent(event, newpath);
		}
	}
}
