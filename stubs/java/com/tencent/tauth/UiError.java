/*
 * Stand-in for the QQ share SDK's error report (see Tencent); the stand-in never fails.
 */
package com.tencent.tauth;

public class UiError {
}
