package com.ralvivan;

/**
 * St327 的系统控制操作：沿用 SystemControl 的 PPPoE/DHCP/eth0 处理，其余调用按 PlatformStub 抛出 IllegalAccessError.
 */
final class DriverSt327 extends SystemControl {
}
