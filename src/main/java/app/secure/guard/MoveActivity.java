package app.secure.guard;

import android.app.Activity;

public class MoveActivity extends Activity {
}
