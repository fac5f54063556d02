/*
 * Receives taps on TopBar's left and right buttons once registered with it.
 */
package com.cy.garbagecleanup.view;

public interface TopBarClickListener {
	void leftBtnClick();

	void rightBtnClick();
}
