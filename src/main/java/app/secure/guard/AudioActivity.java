package app.secure.guard;

import android.os.Bundle;
import android.support.design.widget.NavigationView;

/**
 * The vault opened straight on its Audio section.
 */
public class AudioActivity extends DrawerHomeActivity {

    // After onStart, where the home fragment that DrawerHomeActivity commits sets its own title.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs the drawer's Audio item as if tapped, so the Audio section replaces the home
        // fragment.
        super.onPostCreate(savedInstanceState);
        ((NavigationView) findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.d_Audio, 0);
    }
}
