/*
 * Stand-in for the Umeng share SDK's share record (see UMSocialService); it holds nothing.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
