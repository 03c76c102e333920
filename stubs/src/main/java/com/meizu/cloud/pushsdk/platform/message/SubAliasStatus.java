/*
 * Stand-in for the Meizu push SDK's SubAliasStatus; the plug-in only receives it.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
