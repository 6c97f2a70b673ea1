/*
 * Holds one ActionBarSherlock ActionBar in a static field that any code can set and read back.
 */
package com.welvitor.app.util;

import com.actionbarsherlock.app.ActionBar;

public class SaveActionBar {
    public static ActionBar actionBar;
    
    public static void setActionBar(ActionBar actionBar){
        SaveActionBar.actionBar = actionBar;
    }
    
    public static ActionBar getActionBar(){
        return actionBar;
    }
}
