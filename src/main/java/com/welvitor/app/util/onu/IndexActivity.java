/*
 * Entry screen that checks the platform through ApiInfo. On an unsupported platform it shows a
 * toast and closes. Otherwise it opens ZeroConfigActivity and closes. It extends the app's ui
 * BaseActivity, not the onu one in this package. initView and addListener set up a two-row list
 * whose rows open PonCommonActivity or ZeroConfigActivity.
 */
package com.welvitor.app.util.onu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvivan.support.openapi.ApiInfo;
import com.welvitor.app.hbgc.R;

import java.util.Map;

public class IndexActivity extends com.welvitor.app.ui.BaseActivity {

    private ListView lvIndex;
    private Map<String, String> dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Both branches call finish(), so this activity does not stay on the back stack.
        if (!ApiInfo.isPlatformCompatible()) {
            Toast.makeText(getApplicationContext(), "当前不是合法的运行平台", Toast.LENGTH_SHORT).show();
            finish();
        } else
        {
        	// ZeroConfigActivity is started before finish(), so the user lands there.
        	Intent intent = new Intent(this, ZeroConfigActivity.class);
        	startActivity(intent);
        	finish();
        }

    }

    private void initView() {
        lvIndex = (ListView) findViewById(R.id.lvIndex);
        // Row order matters: the click switch below maps position 0 to the first label and
        // position 1 to the second.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, new String[]{"通用设置", "零配置"});
        lvIndex.setAdapter(adapter);
    }

    private void addListener() {
        lvIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions other than 0 and 1 fall through the switch and do nothing.
                switch (position) {
                    case 0:
                        Intent ponCommonIntent = new Intent(IndexActivity.this, PonCommonActivity.class);
                        startActivity(ponCommonIntent);
                        break;
                    case 1:
                        Intent zeroConfigIntent = new Intent(IndexActivity.this, ZeroConfigActivity.class);
                        startActivity(zeroConfigIntent);
                        break;
                }
            }
        });
    }
}
