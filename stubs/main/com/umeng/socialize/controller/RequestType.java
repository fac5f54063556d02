/*
 * Stand-in for the Umeng share SDK's request type (see UMSocialService).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
