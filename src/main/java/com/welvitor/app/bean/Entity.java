package com.welvitor.app.bean;

import java.io.Serializable;

/**
 * 请求实体基类：ParamHelper 只接受此类的子类作为 Jackson 序列化的 bean 参数
 */
public class Entity implements Serializable {

	private static final long serialVersionUID = 1L;
}
