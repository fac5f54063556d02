/*
 * Reads hardware figures from sysfs, procfs, system services, the camera API and StatFs, and turns
 * them into numbers or text for display. Every method is static and independent of the others.
 * Failures fall back to 1 core, 0 Hz, empty camera entries, or null from readFirstLine.
 */
package com.cy.garbagecleanup.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.cy.common.St;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * 读取手机的硬件信息
 */
public class HardwareInfo {

    /**
     * CPU核数：/sys/devices/system/cpu下cpu0、cpu1……的个数
     */
    public static int getNumCores() {
        final Pattern cpu = Pattern.compile("cpu[0-9]+");
        String[] names = new File("/sys/devices/system/cpu/").list();
        if (names == null) {
            return 1;
        }
        int count = 0;
        for (String name : names) {
            if (cpu.matcher(name).matches()) {
                count++;
            }
        }
        // The result is at least 1 even when no cpuN entries are listed. For example, cpu0 to cpu3
        // plus cpufreq gives 4, since cpufreq does not match.
        return Math.max(count, 1);
    }

    /**
     * 最高频率，按文件大小的格式，例如"1.20 GB"（调用者把B换成Hz）
     */
    public static String getMaxCpuFreq(Context context) {
        long hz = 0;
        String khz = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        if (khz != null) {
            // The file holds kHz, so for example 1200000 becomes 1200000000 Hz before
            // formatFileSize turns it into size-style text.
            hz = Long.parseLong(khz.trim()) * 1000;
        } else {
            // 没有cpufreq时取/proc/cpuinfo中最高的"cpu MHz"
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("cpu MHz")) {
                        // For example, 'cpu MHz : 998.4' gives 998400000 Hz. When there are
                        // several such lines, the highest one is kept.
                        long mhz = (long) (Double.parseDouble(line.substring(line.indexOf(':') + 1).trim()) * 1000000);
                        hz = Math.max(hz, mhz);
                    }
                }
                reader.close();
            } catch (Exception e) {
                St.writeLog("getMaxCpuFreq " + e);
            }
        }
        // With neither source readable, hz stays 0.
        return Formatter.formatFileSize(context, hz);
    }

    private static String readFirstLine(String path) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                return reader.readLine();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Any failure to open or read gives null, which sends getMaxCpuFreq to /proc/cpuinfo.
            return null;
        }
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }

    /**
     * 总内存，MB的整数
     */
    public static String getTotalMemory(Context context) {
        // Integer division truncates. For example, 2147483648 bytes gives 2048.
        return String.valueOf(memoryInfo(context).totalMem / 1024 / 1024);
    }

    /**
     * 可用内存，"N MB"或"N.N GB"
     */
    public static String getFreeMemory(Context context) {
        // For example, 1610612736 bytes is 1536 MB, which is shown as '1.5 GB'.
        return St.getRAMSize((int) (memoryInfo(context).availMem / 1024 / 1024));
    }

    /**
     * 摄像头像素（百万），{前置, 后置}，没有的为空串
     */
    public static String[] getFrontVideoInfo() {
        String[] rs = { "", "" };
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // Any camera not facing front goes in the rear slot. With several rear cameras, the
            // last one that opens successfully wins.
            int index = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0 : 1;
            Camera camera = null;
            try {
                camera = Camera.open(i);
                long max = 0;
                for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
                    // Widened to long before multiplying, so large sensor sizes cannot overflow
                    // int.
                    max = Math.max(max, (long) size.width * size.height);
                }
                // Rounded to whole megapixels. For example, 3264*2448 = 7990272 gives 8.
                rs[index] = String.valueOf(Math.round(max / 1000000.0));
            } catch (Exception e) {
                St.writeLog("camera " + i + " " + e);
            } finally {
                if (camera != null) {
                    // Released in finally, so the camera is freed even when reading its parameters
                    // throws.
                    camera.release();
                }
            }
        }
        return rs;
    }

    /**
     * 存储空间（MB），{手机存储, SD卡}，没有SD卡时为0
     */
    public static int[] getSDCardData(Context context) {
        int[] rs = new int[2];
        // The data partition is always filled in; the SD entry stays 0 unless external storage is
        // mounted.
        rs[0] = (int) (totalBytes(Environment.getDataDirectory()) / 1024 / 1024);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rs[1] = (int) (totalBytes(Environment.getExternalStorageDirectory()) / 1024 / 1024);
        }
        return rs;
    }

    private static long totalBytes(File path) {
        StatFs stat = new StatFs(path.getPath());
        // Cast to long before multiplying, so large partitions cannot overflow int.
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    /**
     * 手机存储总量的文字
     */
    public static String getMoblieData(Context context) {
        return Formatter.formatFileSize(context, totalBytes(Environment.getDataDirectory()));
    }

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
