package com.ralvivan.support.openapi.onu.bean;

/**
 * ITMS 状态：上报状态、业务下发结果、远程连接请求状态
 */
public final class ItmsStatus {

    public enum InformState {
        NO_REPORT_GATEWAY_IS_BOOTING,
        NO_REPORT_NO_REMOTE_WAN_CONN,
        NO_REPORT_REMOTE_WAN_IS_INVALID,
        NO_REPORT_WAN_DNS_IS_NULL,
        NO_REPORT_INVALID_ACS_CONFIG,
        NO_REPORT_ACS_RESOLVE_FAIL,
        REPORTING,
        REPORTED_AUTH_FAIL,
        REPORTED_NO_RESPONSE,
        SESSION_INTERRUPT,
        REPORTED_SUCCESS,
        UNKNOWN_ERROR
    }

    public enum IssueResult {
        ITMS_NOT_ISSUE_CONFIG,
        ITMS_IS_ISSUING_CONFIG,
        ITMS_ISSUED_SUCCESS,
        ITMS_ISSUED_FAIL
    }

    public enum ConnReqState {
        NO_REMOTE_REQ,
        SESSION_INT,
        CONN_REQ_FAIL,
        CONN_REQ_SUCCESS
    }

    private InformState informState;
    private IssueResult issueResult;
    private ConnReqState reqState;

    public ItmsStatus(InformState informState, IssueResult issueResult, ConnReqState reqState) {
        this.informState = informState;
        this.issueResult = issueResult;
        this.reqState = reqState;
    }

    public InformState getInformState() {
        return informState;
    }

    public IssueResult getIssueResult() {
        return issueResult;
    }

    public ConnReqState getReqState() {
        return reqState;
    }
}
