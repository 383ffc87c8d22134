/*
 * Hosts the locker's navigation drawer and toolbar and shows one content fragment at a time in
 * R.id.frame: home, images, videos, notes or audio. Static fields hand the running activity, the
 * toolbar, the shared add button, the title view, the package name and a context to the fragments.
 * HIDE_PATH and showing record the current locker subfolder. A fragment registers itself through
 * setOnBackPressedListener, onBackPressed hands the press to it, and goBack clears it. onCreate
 * must run before the static helpers, because they use views it creates.
 */
package app.secure.guard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

/**
 * Each section switch replaces the frame's fragment without adding to the back stack, so back
 * presses are handled only through the listener.
 */
public class DrawerHomeActivity extends AppCompatActivity {


    private DrawerLayout drawerLayout;
    /**
     * Set in onCreate; the fragments' pause checks finish this instance when they lock.
     */
    public static AppCompatActivity main;
    /**
     * One toolbar button shared by all fragments: each sets its own drawable and click listener,
     * setToolbarTitle shows it, and hideFolder or the header click hides it.
     */
    public static ImageView addFolder;
    RelativeLayout header;
    private static AnyTextView tooltitle;
    public static String showing;
    private static Toolbar toolbar;
    /**
     * Root folder under the app's files dir; FragmentNotes also names its notes database after it.
     */
    public static String lockerName = "locker1234";
    /**
     * For example, choosing Images gives "<filesDir>/locker1234/Imgs"; before any section is
     * chosen it is just the locker root.
     */
    public static String HIDE_PATH;
    /**
     * Static and single: each registration replaces the previous listener.
     */
    protected static OnBackPressedListener onBackPressedListener;
    private static String apppack;
    private static Context ctx;
    private NavigationView navigationView;
    public static Toolbar getTool()
    {
        return toolbar;
    }
    public interface OnBackPressedListener {
        public void doBack();
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        DrawerHomeActivity.onBackPressedListener = onBackPressedListener;
    }

    /**
     * With the listener cleared, the next back press goes to the default handling in
     * onBackPressed.
     */
    public static void goBack() {
        onBackPressedListener=null;
    }

    @Override
    public void onBackPressed() {

        if (onBackPressedListener != null)
            onBackPressedListener.doBack();
        else
            super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_home);

        // Assigned first so fragments created later can reach this instance.
        main = this;


        // The header returns to home without changing HIDE_PATH or showing.
        header = (RelativeLayout)findViewById(R.id.header_click);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment fragment = new HomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.commit();
                drawerLayout.closeDrawers();
                addFolder.setVisibility(View.GONE);
                tooltitle.setText("Secure Gaurd");
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        HIDE_PATH = getFilesDir().getAbsolutePath() + "/" + lockerName;

        addFolder = new ImageView(this);
        addFolder.setBackgroundResource(R.drawable.add_folderxml);
        addFolder.setClickable(true);

        // The row fills the toolbar width, with a 16-pixel right margin, because setMargins takes
        // pixels.
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 16, 0);
        ll.setLayoutParams(layoutParams);
        tooltitle = new AnyTextView(this);
        tooltitle.setText("Secure Guard");
        // Zero width with weight 1 lets the title take all leftover width, which pushes addFolder
        // to the right end.
        LinearLayout.LayoutParams layoutText = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutText.weight=1;
        addFolder.setVisibility(View.GONE);
        tooltitle.setTextAppearance(this, android.R.style.TextAppearance_Large);
        tooltitle.setTextColor(Color.WHITE);
        tooltitle.setTextSize(20f);
        tooltitle.setLayoutParams(layoutText);
        ll.addView(tooltitle);
        ll.addView(addFolder);

        toolbar.addView(ll);
        // Cached for the static getters; the fragments' pause checks compare the foreground
        // package with getPack().
        ctx = this;
        apppack = getPackageName();
        navigationView= (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Flips the tapped item's checked state before the drawer closes.
                if(menuItem.isChecked())
                    menuItem.setChecked(false);
                else
                    menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                // Each case sets HIDE_PATH and showing, then commits the fragment. Commit is
                // asynchronous, so createDir and setToolbarTitle run before the new fragment
                // builds its view.
                switch (menuItem.getItemId()) {
                    case R.id.d_image:
                        HIDE_PATH = getFilesDir().getAbsolutePath()+"/"+lockerName+"/Imgs";
                        showing = "imgs";
                        FragmentImages fragment = new FragmentImages();
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame,fragment);
                        fragmentTransaction.commit();
                        createDir();
                        setToolbarTitle("Images");
                        break;

                    case R.id.d_video:
                        HIDE_PATH = getFilesDir().getAbsolutePath()+"/"+lockerName+"/Vdos";
                        showing = "Vdos";
                        FragmentVideo fragmentVideo = new FragmentVideo();
                        FragmentTransaction videoTransaction = getSupportFragmentManager().beginTransaction();
                        videoTransaction.replace(R.id.frame,fragmentVideo);
                        videoTransaction.commit();
                        createDir();
                        setToolbarTitle("Videos");
                        break;

                    case R.id.d_notes:
                        HIDE_PATH = getFilesDir().getAbsolutePath()+"/"+lockerName+"/Nots";
                        showing = "Nots";
                        FragmentNotes fragmentNotes = new FragmentNotes();
                        FragmentTransaction NoteTransaction = getSupportFragmentManager().beginTransaction();
                        NoteTransaction.replace(R.id.frame,fragmentNotes);
                        NoteTransaction.commit();
                        createDir();
                        setToolbarTitle("Notes");
                        break;

                    case R.id.d_Audio:
                        HIDE_PATH = getFilesDir().getAbsolutePath()+"/"+lockerName+"/Odos";
                        showing = "Odos";
                        FragmentAudio fragmentAudio = new FragmentAudio();
                        FragmentTransaction audioTransaction = getSupportFragmentManager().beginTransaction();
                        audioTransaction.replace(R.id.frame,fragmentAudio);
                        audioTransaction.commit();
                           createDir();
                        setToolbarTitle("Audio");
                        break;
                    // An unknown item id only shows a toast and leaves the current fragment and
                    // path unchanged.
                    default:
                        Toast.makeText(getApplicationContext(),"Somethings Wrong",Toast.LENGTH_SHORT).show();
                        break;
                }
                // Returning true marks the selection as handled.
                return true;
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle ties the toolbar's drawer indicator to the drawer; both overrides only call
        // super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,     toolbar,  R.string.openDrawer, R.string.closeDrawer){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // Setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        // Makes the indicator match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        // Home is the first content; it registers itself as the back listener when its view is
        // created.
        HomeFragment fragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame,fragment);
        fragmentTransaction.commit();

    }

    public static void hideFolder() {
            addFolder.setVisibility(View.GONE);

    }
    /**
     * Static, so it needs onCreate to have run. It always makes addFolder visible; callers that
     * want the button hidden hide it afterwards.
     */
    public static void setToolbarTitle(String t) {

            tooltitle.setText(t);
            addFolder.setVisibility(View.VISIBLE);

    }

    /**
     * mkdirs also creates missing parents such as the locker root, and its result is ignored. The
     * zero-zero transition turns off activity switch animations.
     */
    public void createDir()
    {


        File f = new File(HIDE_PATH);

        if (!f.exists()) {
            f.mkdirs();
        }
        overridePendingTransition(0, 0);
    }

    public static Context getCtx() {
        return ctx;
    }
    public static String getPack()
    {
        return apppack;
    }
}
