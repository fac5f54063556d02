/*
 * The phone's side of the Robolectric host, for the start and the tests: what a phone has and the
 * host leaves empty. Memory figures from this machine's /proc/meminfo, mounted external storage,
 * the manifest's install-time permissions granted, the app signed with the stand-in signing key that
 * the build makes (target/standin.p12, as the server's update file is), and installed apps that run
 * as real processes of this machine (their pids feed ShadowProcessMemory).
 */
package standin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
	private static final List<Process> spawned = new ArrayList<Process>();

	/** Memory, storage, permissions and the app's signature as a phone gives them. */
	public static void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.totalMem = meminfoKb("MemTotal") * 1024;
		mi.availMem = meminfoKb("MemAvailable") * 1024;
		mi.threshold = mi.totalMem / 10;
		am().setMemoryInfo(mi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/standin.p12")) {
			keys.load(in, "standin".toCharArray());
		}
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(keys.getCertificate("standin").getEncoded()) };
	}

	/**
	 * Installs user apps with these labels (package com.example.<label>) and runs each as a process
	 * of this machine, beside the app itself and the system processes named in systemProcesses.
	 */
	public static List<ActivityManager.RunningAppProcessInfo> runApps(String[] labels, String... systemProcesses)
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		list.add(process(app.getPackageName(), (int) ProcessHandle.current().pid(),
				ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
		for (String label : labels) {
			String pkg = "com.example." + label.toLowerCase();
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.nonLocalizedLabel = label;
			info.applicationInfo.sourceDir = "target/resources.ap_";
			shadowOf(app.getPackageManager()).installPackage(info);
			list.add(process(pkg, spawn(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND));
		}
		for (String name : systemProcesses) {
			list.add(process(name, spawn(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND));
		}
		am().setProcesses(list);
		return list;
	}

	/** A camera facing front or back (Camera.CameraInfo.CAMERA_FACING_*) with its largest picture size. */
	public static void addCamera(int id, int facing, int width, int height) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
		ShadowCameraSizes.sizes.put(id, new int[] { width, height });
	}

	/** Ends the processes that runApps started. */
	public static void tearDown() {
		for (Process p : spawned) {
			p.destroy();
		}
		spawned.clear();
	}

	private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int importance) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, pid,
				new String[] { name });
		p.importance = importance;
		return p;
	}

	private static int spawn() throws Exception {
		Process p = new ProcessBuilder("sleep", "600").start();
		spawned.add(p);
		return (int) p.pid();
	}

	private static ShadowActivityManager am() {
		return shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
	}

	static long meminfoKb(String key) throws Exception {
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith(key + ":")) {
				return Long.parseLong(line.replaceAll("\\D+", ""));
			}
		}
		throw new IllegalStateException(key + " not in /proc/meminfo");
	}
}
