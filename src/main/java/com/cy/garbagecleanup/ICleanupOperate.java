/*
 * Each method reports one finished cleanup step with its figure, and done reports that the whole
 * run has ended.
 */
package com.cy.garbagecleanup;

/**
 * 清理过程的回调：每一项清理完成后通知界面
 */
public interface ICleanupOperate {
	void done();

	void processDone(int count, String[] processes);

	void memoryDone(float size);

	void cacheClearDone(float size);

	void batteryDone(int time);
}
