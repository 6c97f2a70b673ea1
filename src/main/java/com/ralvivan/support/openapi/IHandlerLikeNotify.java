package com.ralvivan.support.openapi;

/**
 * 类似Handler的通知回调
 */
public interface IHandlerLikeNotify {
	void onNotify(int what, int arg1, int arg2, Object obj);
}
