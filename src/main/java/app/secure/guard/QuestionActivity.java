/*
 * Collects a security question, its answer and an email, and saves them to default shared
 * preferences together with the password passed in the "pass" extra. The email field is prefilled
 * from a Google account on the device. Depending on the "fromSet" extra, it then either opens
 * StartActivity or returns RESULT_OK to the caller, and then closes.
 */
package app.secure.guard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalraria.StartActivity;

import java.io.File;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class QuestionActivity extends Activity implements View.OnClickListener{
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	EditText question, answer, email;
	Button next;
	String pass;
	boolean fromPattern,fromSet;
	static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
	.permitAll().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
        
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

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
		pass = getIntent().getStringExtra("pass");
		fromSet = getIntent().getBooleanExtra("fromSet", false);
		// Creates the locker1234 directory under the app's private files folder when it does not
		// exist yet.
		File f = new File(getFilesDir().getAbsolutePath() + "/locker1234");
		if (!f.exists())
			f.mkdirs();
		question = (EditText) findViewById(R.id.question);
		email = (EditText) findViewById(R.id.email);
		
		
		//------------- Getting user Email -------------
		String possibleEmail = null;
		 Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		        Account[] ats = AccountManager.get(this).getAccountsByType("com.google");        
		        // Each account name that matches the email pattern overwrites the previous one, so
		        // the last match is used; with no match, the field keeps its layout text.
		        for (Account ac : ats){                
		            if (emailPattern.matcher(ac.name).matches()){
		            possibleEmail = ac.name;
		            }
		        }
    
		        if (possibleEmail != null){

		        	 email.setText(possibleEmail);
		            }
		
		
		answer = (EditText) findViewById(R.id.answer);
		answer.requestFocus();
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
	}

	/**
	 * The body is empty, so neither the back key nor the back image, which calls this method,
	 * leaves the screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next: {
			String q = question.getText().toString();
			String ans = answer.getText().toString();
			String email = this.email.getText().toString().trim();
			// Only the email is trimmed; the question and answer are checked as typed.
			if (q.equalsIgnoreCase("") || ans.equalsIgnoreCase("")
					|| email.equalsIgnoreCase("")) {
				Toast.makeText(this, "Please Fill All Data", Toast.LENGTH_LONG).show();
			} else {
				edit.putString("question", q);
				edit.putString("answer", ans);
				edit.putString("email", email);
				// pass comes from the starting intent and is null when the extra is absent; it is
				// stored under "password", the key ResetPasswordActivity checks against.
				edit.putString("password", pass);
				edit.commit();
				
				
				// A caller that set fromSet gets RESULT_OK back; otherwise the app's start screen
				// is opened. Either way the toast follows and this screen finishes.
				if(fromSet==false){
					Intent it = new Intent(getApplicationContext(),
							StartActivity.class);
					startActivity(it);
				}else{
					setResult(RESULT_OK);
					
					finish();
				}
				Toast.makeText(getApplicationContext(), "Your Password has been set", Toast.LENGTH_LONG).show();
				finish();
				
			}
			edit.commit();
		}
			break;
		}
	}
}
