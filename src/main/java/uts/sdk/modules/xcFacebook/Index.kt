/*
 * initFBSDK returns a fixed string, and initFBSDKByJs returns that same value.
 */
package uts.sdk.modules.xcFacebook

fun initFBSDK(): String {
	return "测试FBSDK"
}

fun initFBSDKByJs(): String {
	return initFBSDK()
}
