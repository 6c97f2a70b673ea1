/*
 * Builds the fixed link-state shell command and parses its multi-line reply into a map of optical,
 * EPON and GPON status values. register attaches this codec to a CmdBean under the
 * EG_GET_LINK_STATE id, and buildCommand ignores its map argument. parseResponse matches each line
 * by a label substring. Some values pass through as trimmed text, while loss, auth, registration
 * and LOID states become fixed strings or OnuStates values. The TX power line reads the loss entry
 * already stored, so the loss line must come earlier in the reply to take effect.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Codec for the link-state query. register adds this one object as both builder and parser of
 * a CmdBean, and parseResponse turns the CRLF-separated "name: value" reply into key_param_*
 * entries.
 */
class LinkStateCommand implements OnuCmdCodec {
    LinkStateCommand() {
    }

    /**
     * A null repository makes this a no-op. Any failure from addCmd is rethrown as a plain
     * Exception whose message ends with a colon and the command's name, so the failing
     * registration can be identified.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean commandParam = new CmdBean();
            commandParam.setId(CommandId.EG_GET_LINK_STATE.ordinal());
            commandParam.setName(CommandId.EG_GET_LINK_STATE.toString());
            commandParam.setCode(196865);
            commandParam.setParser(this);
            commandParam.setBuilder(this);
            try {
                cmdRepository.addCmd(commandParam);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + commandParam.getName());
            }
        }
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> map = new HashMap();
        // TextUtils.isEmpty is true for both null and "", so either input raises a ParseException
        // at offset 0 instead of returning an empty map.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        for (String split : response.split("\r\n")) {
            // Splitting on every colon means only the text between the first and second colon is
            // used as the value. Lines without a colon give one element and are skipped.
            String[] strArray = split.split(":");
            if (!(strArray == null || strArray.length <= 1)) {
                strArray[1] = strArray[1].trim();
                // Labels are tested with contains in this order, so a line is stored under the
                // first branch whose label text it holds.
                if (strArray[0].contains("ConnectState")) {
                    map.put("key_param_connect_state", strArray[1]);
                } else if (strArray[0].contains("Onu LossInfo")) {
                    // The 0 test comes first, so a value such as "10" maps to Normal. A value with
                    // neither digit stores nothing for this key.
                    if (strArray[1].contains("0")) {
                        map.put("key_param_loss_info", "Normal");
                    } else if (strArray[1].contains("1")) {
                        map.put("key_param_loss_info", "Los");
                    }
                } else if (strArray[0].contains("MpcpRegState")) {
                    map.put("key_param_mpcp_ret_state", strArray[1]);
                } else if (strArray[0].contains("OamLinkState")) {
                    map.put("key_param_oam_link_state", strArray[1]);
                } else if (strArray[0].contains("Onu AuthStatus")) {
                    String str = strArray[1];
                    // Digits are tested in the order 1, 2, 0, so "10" yields
                    // ONU_REGISTERED_UNAUTHENTICATED. A value with none of them falls to
                    // ONU_UNREGISTERED_UNAUTHENTICATED.
                    if (str.contains("1")) {
                        map.put("key_param_epon_reg_auth_state", OnuStates.OnuRegisterResult.ONU_REGISTERED_UNAUTHENTICATED);
                    } else if (str.contains("2")) {
                        map.put("key_param_epon_reg_auth_state", OnuStates.OnuRegisterResult.ONU_UNREGISTERED_UNAUTHENTICATED);
                    } else if (str.contains("0")) {
                        map.put("key_param_epon_reg_auth_state", OnuStates.OnuRegisterResult.ONU_REGISTERED_AUTHENTICATED);
                    } else {
                        map.put("key_param_epon_reg_auth_state", OnuStates.OnuRegisterResult.ONU_UNREGISTERED_UNAUTHENTICATED);
                    }
                } else if (strArray[0].contains("Onu FECState")) {
                    map.put("key_param_fec_enable", strArray[1]);
                } else if (strArray[0].contains("Optical TxPower")) {
                    // If the loss line comes after this one, str is null and only the -40 test
                    // applies.
                    String str = (String) map.get("key_param_loss_info");
                    if (strArray[1].contains("-40") || (str != null && str.contains("Los"))) {
                        strArray[1] = "0.00(dbm)";
                    }
                    map.put("key_param_tx_power", strArray[1]);
                } else if (strArray[0].contains("Optical RxPower")) {
                    // RX power is zeroed only on the -40 text, not on a Los state as TX power is.
                    if (strArray[1].contains("-40")) {
                        strArray[1] = "0.00(dbm)";
                    }
                    map.put("key_param_rx_power", strArray[1]);
                } else if (strArray[0].contains("Optical Temperature")) {
                    // For example, "45.20/C" becomes "45.2℃", because the trailing zero is part of
                    // the replaced text.
                    strArray[1] = strArray[1].replace("0/C", "℃");
                    map.put("key_param_trans_temperature", strArray[1]);
                } else if (strArray[0].contains("Optical SupplyVoltage")) {
                    map.put("key_param_supply_voltage", strArray[1]);
                } else if (strArray[0].contains("Optical BiasCurrent")) {
                    map.put("key_param_bias_current", strArray[1]);
                } else if (strArray[0].contains("gpon Onu RegState")) {
                    // Defaults to REG_INIT. Digits are tested from 1 to 8, so the lowest one
                    // present wins: "53" gives REG_SN. A value with none of them keeps REG_INIT.
                    OnuStates.RegPhase regPhase = OnuStates.RegPhase.REG_INIT;
                    if (strArray[1].contains("1")) {
                        regPhase = OnuStates.RegPhase.REG_INIT;
                    } else if (strArray[1].contains("2")) {
                        regPhase = OnuStates.RegPhase.REG_STANDBY;
                    } else if (strArray[1].contains("3")) {
                        regPhase = OnuStates.RegPhase.REG_SN;
                    } else if (strArray[1].contains("4")) {
                        regPhase = OnuStates.RegPhase.REG_RANGING;
                    } else if (strArray[1].contains("5")) {
                        regPhase = OnuStates.RegPhase.REG_OPERATION;
                    } else if (strArray[1].contains("6")) {
                        regPhase = OnuStates.RegPhase.REG_POPUP;
                    } else if (strArray[1].contains("7")) {
                        regPhase = OnuStates.RegPhase.REG_EMERGENCY_STOP;
                    } else if (strArray[1].contains("8")) {
                        regPhase = OnuStates.RegPhase.REG_INVALID_STATE;
                    }
                    map.put("key_param_gpon_reg_state", regPhase);
                } else if (strArray[0].contains("gpon Onu LoidState")) {
                    // Defaults to AUTH_INIT. Because 0 is tested first, any value containing 0
                    // gives AUTH_INIT, for example "10".
                    OnuStates.AuthState authState = OnuStates.AuthState.AUTH_INIT;
                    if (strArray[1].contains("0")) {
                        authState = OnuStates.AuthState.AUTH_INIT;
                    } else if (strArray[1].contains("1")) {
                        authState = OnuStates.AuthState.AUTH_SUCCESS;
                    } else if (strArray[1].contains("2")) {
                        authState = OnuStates.AuthState.AUTH_LOID_NOT_EXIST;
                    } else if (strArray[1].contains("3")) {
                        authState = OnuStates.AuthState.AUTH_PASSWORD_ERROR;
                    } else if (strArray[1].contains("4")) {
                        authState = OnuStates.AuthState.AUTH_LOID_CONFLICT;
                    } else if (strArray[1].contains("5")) {
                        authState = OnuStates.AuthState.AUTH_REGISTER_COMPLETE;
                    }
                    map.put("key_param_gpon_auth_state", authState);
                }
            }
        }
        return map;
    }

    @Override
    public String buildCommand(Map<String, Object> map) {
        // Always the same text, whatever the map holds.
        return "sendcmd 71 pondbg getponlinkstate";
    }
}
