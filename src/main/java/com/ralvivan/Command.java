/*
 * Abstract bundle of a command's name, type, priority, timeout (17 seconds by default), value
 * codec and extra arguments.
 */
package com.ralvivan;

public abstract class Command {
	public String name;// 命令名称
	public int type;// 命令类型
	public int priority;// 命令优先级
	public int timeoutMs;// 命令的超时时间

	public ValueCodec parser;

	public String[] args;

	{
		timeoutMs = 17 * 1000;
	}
}
