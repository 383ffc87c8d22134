/*
 * Shows the question saved under the "question" preference and compares the typed answer with the
 * "answer" preference. A match opens StartActivity and closes this screen; any other answer shows
 * a toast and leaves the screen open for another try.
 */
package app.secure.guard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalraria.StartActivity;

/**
 * Lets a user who forgot the PIN or pattern in by answering the stored security question.
 */
public class ByQuestionAnswerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_by_question);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		((AnyTextView) findViewById(R.id.tvQuestion)).setText(prefs.getString("question", ""));
		final EditText answer = (EditText) findViewById(R.id.answer);
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ans = answer.getText().toString();
				// An empty answer is always refused. If no answer is stored, the null default
				// never equals the typed text, so every answer is refused.
				if (ans.length() > 0 && ans.equals(prefs.getString("answer", null))) {
					startActivity(new Intent(getApplicationContext(), StartActivity.class));
					// Finishing here means going back from StartActivity does not return to the
					// question.
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Wrong answer", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
