package app.secure.guard;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.NavigationView;

/**
 * The vault opened straight on its Video section. videoAct is the screen that shows the videos and
 * path the video that PlayVideoActivity plays.
 */
public class VideoActivity extends DrawerHomeActivity {

    public static Activity videoAct;
    public static String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the latest instance, so other screens can reach it. Each new
        // instance replaces it.
        videoAct = this;
    }

    // After onStart, where the home fragment that DrawerHomeActivity commits sets its own title.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Then the drawer's Video item is run as if it were tapped, so this screen opens on that
        // section.
        super.onPostCreate(savedInstanceState);
        ((NavigationView) findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.d_video, 0);
    }
}
