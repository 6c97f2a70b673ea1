package com.welvitor.app;

import java.io.Serializable;

/**
 * 接口地址常量类的基类
 */
public abstract class BaseURLs implements Serializable {
	private static final long serialVersionUID = 1L;
}
