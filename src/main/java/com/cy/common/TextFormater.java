/*
 * Picks the unit from the first threshold the size falls below. For example, 1048576 is not below
 * 1024*1024, so it prints as '1.00MB', with two decimals kept.
 */
package com.cy.common;

import java.text.DecimalFormat;

/**
 * 文件大小格式化
 */
public class TextFormater {
	/**
	 * 字节数转为B、KB、MB、GB，例如1536得到"1.50KB"
	 */
	public static String dataSizeFormat(long size) {
		DecimalFormat format = new DecimalFormat("####.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024f) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / 1024f / 1024f) + "MB";
		}
		return format.format(size / 1024f / 1024f / 1024f) + "GB";
	}
}
