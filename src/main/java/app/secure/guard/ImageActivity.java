package app.secure.guard;

import android.os.Bundle;
import android.support.design.widget.NavigationView;

/**
 * The vault opened straight on its Image section.
 */
public class ImageActivity extends DrawerHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((NavigationView) findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.d_image, 0);
    }
}
