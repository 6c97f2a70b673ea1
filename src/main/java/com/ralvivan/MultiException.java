/*
 * Collects several error records in one exception so they can be thrown together and passed on as
 * Android Bundles. Each Entry holds a description, a message and stack-trace text, built either
 * from strings or from a caught exception. toBundles turns every entry, in the order added, into a
 * Bundle with one string per field.
 */
package com.ralvivan;

import android.os.Bundle;

import java.util.ArrayList;

public class MultiException extends Exception {
	
	private static final long serialVersionUID = 5031258662217637034L;
	
	public static class Entry {
		public final String description;
		public final String message;
		public final String stackTrace;

		public Entry(		String description
						,	String message
						,	String stackTrace
					) {
		
			String _message=null,_stackTrace=null;
			
			// Null arguments are stored as empty strings.
			if (null == message) {
				_message = "";
			} else {
				_message = message;
			}
			if (null == stackTrace) {
				_stackTrace = "";
			} else {
				_stackTrace = stackTrace;
			}
			if (null == description) {
				description = "";
			}
			
			this.description = description;
			this.message = _message;
			this.stackTrace = _stackTrace;
		}
		
		/**
		 * Flattens the stack trace into one CRLF-ended line per frame: file, class, method and
		 * line number. A null exception gives an empty message and trace. The message is taken as
		 * getMessage returns it, so it is null when the exception has none.
		 */
		public Entry(String description, Exception e) {
			
			this.description = null==description ? "" : description;
			
			if (null != e) {
				message = e.getMessage();
				StackTraceElement[] tes = e.getStackTrace();
				StringBuilder sb = new StringBuilder("");
				for (int i = 0; i < tes.length; i++) {
					sb.append( tes[i].getFileName() + " ");
					sb.append( tes[i].getClassName() + " ");
					sb.append( tes[i].getMethodName() + " ");
					sb.append( tes[i].getLineNumber() );
					sb.append("\r\n");
				}
				stackTrace = sb.toString();
			} else {
				message = "";
				stackTrace = "";
			}
		}
		
		
		/**
		 * Each field is followed by CRLF, so the entry ends with a blank line.
		 */
		@Override
		public String toString() {
			return this.description + "\r\n"
					+ this.message + "\r\n"
					+ this.stackTrace + "\r\n"
					;
		}
	}
	
	
	ArrayList<Entry> entries = new ArrayList<Entry>();
	
	public MultiException() {
	}
	
	
	public MultiException(String description, Exception exception) {
		addEntry(description, exception);
	}
	
	public MultiException(String description, String message) {
		addEntry(description, message, null);
	}
	
	public void addEntry(String description, Exception exception) {
		entries.add(new Entry(description, exception));
	}
	
	public void addEntry(String description, String message, String stackTrace) {
		entries.add(new Entry(description, message, stackTrace));
	}
	
	
	/**
	 * A field is left out of its Bundle only when it is null. That can happen only to the message
	 * of an entry built from an exception that has no message.
	 */
	public ArrayList<Bundle> toBundles() {
		ArrayList<Bundle> bunList = new ArrayList<Bundle>();
		
		for (Entry entry : entries) {
			Bundle bun = new Bundle();
			
			if (null != entry.description) {
				bun.putString("Key2Scription", entry.description);
			}
			if (null != entry.message) {
				bun.putString("Key2Message", entry.message);
			}
			if (null != entry.stackTrace) {
				bun.putString("Key2StackTrace", entry.stackTrace);
			}
			
			bunList.add(bun);
		}
		
		return bunList;
	}
	
	
}
