/*
 * Switches the device's active partition. buildCommand maps the PON type in the parameter map to
 * "active gpon" or "active epon", and parseResponse hands the reply to CommandResultParser2.
 * register puts this one object into a CmdRepository as both parser and composer.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ActivePartitionCmd implements OnuCmdCodec{

	@Override
	public String buildCommand(Map<String, Object> params) {
    	// Null params, a missing key, or a type other than GPON or EPON all reach the
    	// RuntimeException below. A null value fails earlier, because switching on a null enum
    	// throws NullPointerException.
    	if(params != null && params.containsKey("key_param_broadcom_partition")){
    		OnuState.PonType type = (OnuState.PonType)(params.get("key_param_broadcom_partition"));
    		switch(type){
    		case GPON:
    		  return "active gpon";
    		case EPON:
    			return "active epon";
    	     default: break;
    		}
    	}
		throw new RuntimeException("没有分区信息");
	}

	@Override
	public HashMap<String, Object> parseResponse(String response)
			throws ParseException {
		return CommandResultParser2.parseSuccessResult(response);
	}

	public void register(CmdRepository cmdRepo) throws Exception {
		if(cmdRepo != null){
    	  CmdBean cmdBean = new CmdBean();
    	  cmdBean.setId(CommandType.EG_ACTIVE_PARTITION.ordinal());
    	  cmdBean.setName(CommandType.EG_ACTIVE_PARTITION.toString());
    	  cmdBean.setAttr(197122); // CMD_ATTR_GPON | CMD_ATTR_EPON | CMD_ATTR_CONFIG | CMD_ATTR_SET
                cmdBean.setTimeout(17000);
  
    	  cmdBean.setParser(this);
    	  cmdBean.setComposer(this);
			try {
				cmdRepo.addCmd(cmdBean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":"+cmdBean.getName());
			}
		}
	}
	
}
