package app.secure.guard;

import android.os.Bundle;
import android.support.design.widget.NavigationView;

/**
 * The vault opened straight on its Audio section.
 */
public class AudioActivity extends DrawerHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((NavigationView) findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.d_Audio, 0);
    }
}
