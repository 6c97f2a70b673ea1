/*
 * Registry of command definitions: commands are added, then looked up by id, by attribute mask, or
 * through the device-info and PPPoE-status accessors.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.util.ArrayList;

public interface CmdRepository{
	CmdBean getDeviceInfoCmd();

	void addCmd(CmdBean cmd) throws IllegalArgumentException;
	 
	CmdBean getCmdById(int id)  throws IllegalArgumentException;

	ArrayList<CmdBean> getCmdsByAttr(int attrId)  throws IllegalArgumentException;

	CmdBean getPppoeStatusCmd();
}
