/*
 * Stand-in for the Umeng share SDK's sign-in handler (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
