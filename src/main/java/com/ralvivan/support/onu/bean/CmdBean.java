package com.ralvivan.support.onu.bean;

import com.ralvivan.OnuCmdCodec;

/**
 * One ONU command of the second stack: its id (ordinal of the registry's enum), name, attribute
 * bits (GET 1, SET 2, STATISTIC 0x100, CONFIG 0x200, GPON 0x10000, EPON 0x20000), reply timeout,
 * and the codecs that build the command text and parse the reply.
 * The command classes set these under several names; each name sets the same field.
 */
public class CmdBean {
	private int id;
	private String name;
	private int attr;
	/** reply wait in ms; commands that set none wait as long as those that do (17 s), the read ends at the prompt */
	private int timeout = 17 * 1000;
	private OnuCmdCodec parser;
	private OnuCmdCodec composer;

	public CmdBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCmdId(int id) {
		this.id = id;
	}

	public void setCommandId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getCmdName() {
		return name;
	}

	public String getCommandName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCmdName(String name) {
		this.name = name;
	}

	public void setCommandName(String name) {
		this.name = name;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public void setAttribute(int attr) {
		this.attr = attr;
	}

	public void setFlags(int attr) {
		this.attr = attr;
	}

	public void setCommandFlags(int attr) {
		this.attr = attr;
	}

	public void setCmdMode(int attr) {
		this.attr = attr;
	}

	public void setType(int attr) {
		this.attr = attr;
	}

	public void setCmdType(int attr) {
		this.attr = attr;
	}

	public void setCmdCode(int attr) {
		this.attr = attr;
	}

	public void setCommandCode(int attr) {
		this.attr = attr;
	}

	public void setCode(int attr) {
		this.attr = attr;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setResponseDelay(int timeout) {
		this.timeout = timeout;
	}

	public OnuCmdCodec getParser() {
		return parser;
	}

	public void setParser(OnuCmdCodec parser) {
		this.parser = parser;
	}

	public void setResponseParser(OnuCmdCodec parser) {
		this.parser = parser;
	}

	public void setResultParser(OnuCmdCodec parser) {
		this.parser = parser;
	}

	public void setCodecResponse(OnuCmdCodec parser) {
		this.parser = parser;
	}

	public OnuCmdCodec getComposer() {
		return composer;
	}

	public void setComposer(OnuCmdCodec composer) {
		this.composer = composer;
	}

	public void setBuilder(OnuCmdCodec composer) {
		this.composer = composer;
	}

	public void setCommandBuilder(OnuCmdCodec composer) {
		this.composer = composer;
	}

	public void setRequestBuilder(OnuCmdCodec composer) {
		this.composer = composer;
	}

	public void setSender(OnuCmdCodec composer) {
		this.composer = composer;
	}

	/** Every caller passes the command itself, which both builds and parses. */
	public void setCodec(OnuCmdCodec codec) {
		this.parser = codec;
		this.composer = codec;
	}
}
