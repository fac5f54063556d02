/*
 * Receives the parsed JSON reply, or null, when a WebClient request finishes.
 */
package com.cy.common;

/**
 * WebClient的回调
 */
public interface ICallBack {
	void result(Json json);
}
