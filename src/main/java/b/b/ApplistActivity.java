package b.b;

import android.app.Activity;

public class ApplistActivity extends Activity {
}
