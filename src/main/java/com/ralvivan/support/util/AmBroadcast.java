/*
 * Builds an "am broadcast" command line from an action, an optional component and string extras,
 * and runs it through ShellRunner.runCommand, which picks the launcher for the device model.
 * Callers fill an IntentBuilder with setAction and putExtra, then pass it to sendBroadcast, which
 * calls buildArgs once to render each part as a single-quoted shell argument.
 */
package com.ralvivan.support.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 通过AM来发送广播
 */
public final class AmBroadcast {
	/**
	 * 通过 am broadcast 命令发送广播
	 * 
	 * @param geneAmBroadcast
	 *            广播参数
	 */
	static public void sendBroadcast(IntentBuilder geneAmBroadcast) {
		// buildArgs output begins with a space, so the line reads "am broadcast  -a 'x' ..."; the
		// shell collapses the extra spaces. The command's output lines are discarded.
		ShellRunner.runCommand("am broadcast " + geneAmBroadcast.buildArgs());
	}

	static public final class IntentBuilder {
		String action = null;
		HashMap<String, String> extras = null;
		String component = null;

		/**
		 * 设定Action，只能设定一次
		 * 
		 * @param ourAction
		 *            Intent的action，不可为空
		 * @throws IllegalArgumentException
		 */
		public IntentBuilder setAction(String ourAction)
				throws IllegalArgumentException {
			if (ourAction == null || ourAction.trim().length() == 0)
				throw new IllegalArgumentException("无效的action");
			// A second call throws IllegalStateException, even when it passes the same action.
			if (this.action != null)
				throw new IllegalStateException();
			this.action = ourAction;
			return this;
		}

		/**
		 * 以es形式放入Extra(字符串形式)
		 * 
		 * @param key
		 *            键，去除首尾空白后不可为空
		 * @param value
		 *            值，为空时以 "" 代替
		 * @throws IllegalArgumentException
		 */
		public IntentBuilder putExtra(String key, String value)
				throws IllegalArgumentException {
			if (key == null || value == null)
				throw new IllegalArgumentException();
			// Key and value are stored trimmed, so " k " and "k" share one entry and the later
			// value wins.
			key = key.trim();
			value = value.trim();
			if (key.isEmpty())
				throw new IllegalArgumentException();

			if (this.extras == null) {
				this.extras = new HashMap<String, String>();
			}
			this.extras.put(key, value);
			return this;
		}

		/*
		 * 生成am参数，extra以es形式放入(字符串形式)
		 */
		private String buildArgs() {
			StringBuilder sb = new StringBuilder();
			if (action != null) {
				sb.append(" -a ").append(quoteArg(action)).append(" ");
			}
			if (component != null) {
				sb.append(" -n ").append(quoteArg(component)).append(" ");
			}
			if (extras != null) {
				Iterator<?> iterator = extras.entrySet().iterator();
				while (iterator.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
							.next();
					// Each extra becomes --es 'key' 'value'. The order follows HashMap iteration,
					// not insertion order.
					sb.append(" --es ").append(quoteArg(entry.getKey())).append(" ")
							.append(quoteArg(entry.getValue())).append(" ");
				}
			}
			return sb.toString();
		}

		/*
		 * 以单引号包裹参数，作为单个shell参数传递
		 */
		private static String quoteArg(String arg) {
			// A quote inside the text closes the quoted run, adds an escaped quote and reopens it,
			// so it's becomes 'it'\''s'.
			return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
		}
	}
}
