/*
 * A plain Command subclass whose only setup fixes args to "# " and "restore default success".
 */
package com.ralvivan;

/**
 * 恢复出厂设置命令
 */
final class RestoreDefaultCommand extends Command {

    public RestoreDefaultCommand() {
        this.args = new String[]{"# ", "restore default success"};
    }

}
