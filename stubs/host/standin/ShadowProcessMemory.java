/*
 * Stand-in for the device's ActivityManager.getProcessMemoryInfo, which the Robolectric host leaves
 * null. It reads each pid's private dirty memory (kB) from /proc/<pid>/smaps_rollup of this
 * machine, as a phone's kernel reports it. Registered for every run in robolectric.properties.
 */
package standin;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			infos[i].otherPrivateDirty = privateDirtyKb(pids[i]);
		}
		return infos;
	}

	/** The Private_Dirty line of /proc/<pid>/smaps_rollup, 0 for a process that is gone. */
	public static int privateDirtyKb(int pid) {
		try {
			for (String line : Files.readAllLines(Paths.get("/proc/" + pid + "/smaps_rollup"))) {
				if (line.startsWith("Private_Dirty:")) {
					return Integer.parseInt(line.replaceAll("\\D+", ""));
				}
			}
		} catch (Exception e) {
			// the process has ended
		}
		return 0;
	}
}
