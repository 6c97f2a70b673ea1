/*
 * Gates the screen behind the saved gesture pattern. The stored pattern string from the "lock"
 * preferences is parsed once in onCreate. Each finished drawing that the pattern view reports is
 * then compared with it. A match sets RESULT_OK and closes the activity for the caller, while a
 * mismatch marks the drawing wrong and shows a toast so the user can try again.
 */
package com.welvitor.app.ui.base.gesturelock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.gesturelock.LockPatternView.Cell;
import com.welvitor.app.ui.base.gesturelock.LockPatternView.DisplayMode;

import java.util.List;

public class LockActivity extends BaseActivity implements LockPatternView.OnPatternListener{
	private static final String TAG="LockActivity";

	private LockPatternView  lockPatternView;
	private List<Cell> lockPattern;
	private String ret="false";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);

		   SharedPreferences prefs = this.getSharedPreferences("lock", 0);
		   String historylocpattern=prefs.getString("lock_key",null);

		   // Without a saved pattern there is nothing to check, so the activity closes at once and
		   // the view and listener are never set up.
		   if (historylocpattern==null) {
			  finish();
		   }else {
		
		   lockPattern=LockPatternView.stringToPattern(historylocpattern);
	         
	       setContentView(R.layout.activity_lock);
		   lockPatternView=(LockPatternView)findViewById(R.id.lock_pattern); 
		   lockPatternView.setOnPatternListener(this);
		   
		   ret=this.getIntent().getStringExtra("Ret");
		   
		   // Comparing against the literal keeps a missing "Ret" extra (null) on the false branch.
		   if("true".equals(ret)){
	 			showSupportActionBar("手势密码验证",true, false);
	 		}else{
	 			showSupportActionBar("手势密码验证",false, false);
	 		}
	       }
	  
	    
  }



@Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // The back key is swallowed so the lock cannot be skipped
		   if (keyCode == KeyEvent.KEYCODE_BACK) {
		      return true;
	       }
		   return super.onKeyDown(keyCode, event);
 }



@Override
	public void onPatternStart() {
	      Log.d(TAG, "onPatternStart");
  }

@Override
	public void onPatternCleared() {
	   Log.d(TAG, "onPatternCleared");
    }

 @Override
	public void onPatternCellAdded(List<Cell> pattern) {
	     Log.d(TAG, "onPatternCellAdded");

    }

@Override
	public void onPatternDetected(List<Cell> pattern) {
	   Log.d(TAG, "onPatternDetected");
	// List.equals compares element by element in order, so the same cells drawn in another order
	// or with extra cells do not match.
	if(pattern.equals(lockPattern)){
		setResult(RESULT_OK);
		finish();
	}else{
		lockPatternView.setDisplayMode(DisplayMode.Wrong);
		Toast.makeText(this, R.string.lockpattern_error, Toast.LENGTH_LONG).show();
	}
  }

}
