/*
 * Changes the stored password after checking the old one, using the "password" key in default
 * shared preferences. Each tap of the reset button runs the checks in order and shows a toast for
 * the first one that fails. On success it saves the new password and closes the screen.
 */
package app.secure.guard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ResetPasswordActivity extends Activity {
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		
         AdView adView = (AdView) findViewById(R.id.adView);
    	AdRequest adRequest1 = new AdRequest.Builder().build();
    	adView.loadAd(adRequest1);
    	
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		prefs = PreferenceManager.getDefaultSharedPreferences(ResetPasswordActivity.this);
		edit = prefs.edit();
		
		final EditText etOld = (EditText) findViewById(R.id.oldPass);
		final EditText etNew = (EditText) findViewById(R.id.newPass);
		final EditText etRpt = (EditText) findViewById(R.id.rptPass);
		
		findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored password, the old-password entry must be "000".
				String realPass = prefs.getString("password", "000");
				String oldPass = etOld.getText().toString();
				String newPass = etNew.getText().toString();
				String rptPass = etRpt.getText().toString();
				// Taken together, the checks require a new password of exactly four characters and
				// an identical repeat. For example, "123" passes the over-4 check but stops at the
				// under-4 message, and "12345" stops at the over-4 one.
				if(!oldPass.equals(realPass)) {
					showToast("Wrong old Password");
				} else if (newPass.length() < 1) {
					showToast("Please Insert new password");
                } else if (newPass.length() < 1) {
                    showToast("Please Insert new password");
                }else if (newPass.length() > 4) {
					showToast("password should contain only 4 charactes" );
                }   else if (rptPass.length() < 1) {
                    showToast("Please Insert Repeat password");
                } else if (newPass.length() < 4) {
					showToast("password should contain only 4 characters");
				} else if (rptPass.length() > 4) {
					showToast("password should contain only 4 characters" );
                } else if (!rptPass.equals(newPass)){
					showToast("repeat Password did not match");
				} else {
					// commit writes synchronously, so the new password is saved before the screen
					// closes.
					edit.putString("password", newPass);
					edit.commit();
					showToast("Password successfully changed");
					finish();
				}
			}
		});
		
	}
		
		/**
		 * Shows a long toast on this activity; every validation message goes through here.
		 */
		private void showToast(String msg) {
			Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
		}

}
