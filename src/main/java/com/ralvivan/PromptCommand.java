/*
 * A Command whose args start as the single string " > ".
 */
package com.ralvivan;

/**
 * 切命令提示符
 *
 */
final class PromptCommand extends Command {

    public PromptCommand() {
        args = new String[]{" > "};
    }

}
