/*
 * Test screen that round-trips text through SecurityUtil. The username uses keyless encrypt and
 * decrypt, and the password uses encryptKey and decryptKey with the publicKey field. Each decrypt
 * button reads from the matching encrypted field, so it works on whatever the encrypt button wrote
 * or the user typed there. The username field starts with the value of the intent extra
 * "security_login_name".
 */
package com.welrarix.bmdp.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrarix.bmdp.common.util.SecurityUtil;
import com.welvitor.app.hbgc.R;

public class BOCOSecurityActivity extends Activity {

	private EditText et_username;
	private EditText et_password;
	private EditText et_encrypt_username;
	private EditText et_encrypt_password;
	private EditText et_decrypt_username;
	private EditText et_decrypt_password;
	
	private Button btn_encrypt_username;
	private Button btn_encrypt_password;
	private Button btn_decrypt_username;
	private Button btn_decrypt_password;
	
	/**
	 * The same string is passed to both encryptKey and decryptKey.
	 */
	private String publicKey = "YOUR_PUBLIC_KEY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_encrypt_username = (EditText) findViewById(R.id.et_encrypt_username);
		et_encrypt_password = (EditText) findViewById(R.id.et_encrypt_password);
		et_decrypt_username = (EditText) findViewById(R.id.et_decrypt_username);
		et_decrypt_password = (EditText) findViewById(R.id.et_decrypt_password);
		
		btn_encrypt_username = (Button) findViewById(R.id.btn_encrypt_username);
		btn_encrypt_password = (Button) findViewById(R.id.btn_encrypt_password);
		btn_decrypt_username = (Button) findViewById(R.id.btn_decrypt_username);
		btn_decrypt_password = (Button) findViewById(R.id.btn_decrypt_password);
		
		// The starting Intent must carry extras, because getExtras returns null when there are
		// none.
		Bundle bundle = getIntent().getExtras();
		 String name = bundle.getString("security_login_name");
		
		et_username.setText(name);

		btn_encrypt_username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = et_username.getText().toString();
				String enUserName = SecurityUtil.encrypt(userName);
				et_encrypt_username.setText(enUserName);
			}
		});

		btn_encrypt_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = et_password.getText().toString();
				// The password is encrypted with the key, while the username above uses the
				// keyless encrypt.
				String enPassword = SecurityUtil.encryptKey(password,publicKey);
				et_encrypt_password.setText(enPassword);
			}
		});
		

		btn_decrypt_username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input comes from the encrypted-username field, not the original one.
				String userName = et_encrypt_username.getText().toString();
				String enUserName = SecurityUtil.decrypt(userName);
				et_decrypt_username.setText(enUserName);
			}
		});

		btn_decrypt_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = et_encrypt_password.getText().toString();
				String dePassword = SecurityUtil.decryptKey(password,publicKey);
				et_decrypt_password.setText(dePassword);
			}
		});
	}

}
