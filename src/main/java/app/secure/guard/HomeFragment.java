/*
 * Shows the locker's landing screen with four ripple tiles for images, videos, notes and audio. A
 * tap, once its ripple finishes, sets DrawerHomeActivity.HIDE_PATH and showing to that section's
 * subfolder, swaps the matching fragment into the frame, titles the toolbar and makes sure the
 * folder exists. When its view is created it registers as the back listener, keeps the screen on,
 * hides the shared add button and records the display size. onPause runs the same delayed lock
 * check as the notes screen. It can also start or stop MyAppLockService, setting a "startApplock"
 * preference when starting.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import b.b.MyAppLockService;

import com.andexert.library.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements RippleView.OnRippleCompleteListener, DrawerHomeActivity.OnBackPressedListener {


    ImageView back;
    public static Activity main;
    /**
     * Paths here are built from this copy, so it must hold the same value as
     * DrawerHomeActivity.lockerName for the folders to match.
     */
    public static String lockerName = "locker1234";
    public static String type = "image/*";
    SharedPreferences.Editor edit;
    public static boolean hide_applock;
    PowerManager manager;
    TelephonyManager tmanager;
    ActivityManager amanager;
    boolean doRename;
    private static AnyTextView tooltitle;
    public static String showing;
    public ImageView addFolder;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.content_fragment, container, false);

        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);

        // The flag is set on the activity's window, so it stays in force after other sections
        // replace this fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((DrawerHomeActivity)getActivity()).setOnBackPressedListener(this);
        // setToolbarTitle also shows addFolder, so it is hidden again right after.
        DrawerHomeActivity.setToolbarTitle("Secure Gaurd");
        addFolder = DrawerHomeActivity.addFolder;
        addFolder.setVisibility(View.GONE);
        main = getActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Kept for startAppLockService.
        edit = prefs.edit();
        manager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        amanager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        RippleView image = (RippleView) v.findViewById(R.id.lay_images);
        RippleView video = (RippleView) v.findViewById(R.id.lay_video);
        RippleView notes = (RippleView) v.findViewById(R.id.lay_notes);
        RippleView audio = (RippleView) v.findViewById(R.id.lay_audio);
        image.setOnRippleCompleteListener(this);
        video.setOnRippleCompleteListener(this);
        notes.setOnRippleCompleteListener(this);
        audio.setOnRippleCompleteListener(this);

        // Fills metrics with the default display's size in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        b.b.Utils.w = metrics.widthPixels;
        b.b.Utils.h = metrics.heightPixels;

        return v;
    }

    /**
     * commit writes the preference synchronously, so "startApplock" is saved before the service is
     * started.
     */
    public void startAppLockService() {
        edit.putBoolean("startApplock", true);
        edit.commit();
        getActivity().startService(new Intent(getActivity(), MyAppLockService.class));
    }

    /**
     * Stops the service but leaves "startApplock" set to true.
     */
    public void stopApplockService() {
        getActivity().stopService(new Intent(getActivity(), MyAppLockService.class));
    }


    /**
     * Tapping Notes, for example, gives HIDE_PATH "<filesDir>/locker1234/Nots", opens
     * FragmentNotes and sets the title to "Notes". An unknown view id leaves HIDE_PATH unchanged,
     * and the folder step still runs on it.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()){
            case R.id.lay_images:
                DrawerHomeActivity.HIDE_PATH = getActivity().getFilesDir().getAbsolutePath()+"/"+lockerName+"/Imgs";
                DrawerHomeActivity.showing = "Imgs";
                FragmentImages fragment = new FragmentImages();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame,fragment);
                fragmentTransaction.commit();
                DrawerHomeActivity.setToolbarTitle("Images");

                break;

            case R.id.lay_video:
                DrawerHomeActivity.HIDE_PATH = getActivity().getFilesDir().getAbsolutePath()+"/"+lockerName+"/Vdos";
                DrawerHomeActivity.showing = "Vdos";
                FragmentVideo fragmentVideo = new FragmentVideo();
                FragmentTransaction videoTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                videoTransaction.replace(R.id.frame,fragmentVideo);
                videoTransaction.commit();
                DrawerHomeActivity.setToolbarTitle("Videos");
                break;

            case R.id.lay_notes:
                DrawerHomeActivity.HIDE_PATH = getActivity().getFilesDir().getAbsolutePath()+"/"+lockerName+"/Nots";
                DrawerHomeActivity.showing = "Nots";
                FragmentNotes fragmentNotes = new FragmentNotes();
                FragmentTransaction NoteTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                NoteTransaction.replace(R.id.frame,fragmentNotes);
                NoteTransaction.commit();
                DrawerHomeActivity.setToolbarTitle("Notes");
                break;

            case R.id.lay_audio:
                DrawerHomeActivity.HIDE_PATH = getActivity().getFilesDir().getAbsolutePath()+"/"+lockerName+"/Odos";
                DrawerHomeActivity.showing = "Odos";
                FragmentAudio fragmentAudio = new FragmentAudio();
                FragmentTransaction audioTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                audioTransaction.replace(R.id.frame,fragmentAudio);
                audioTransaction.commit();
                DrawerHomeActivity.setToolbarTitle("Audio");
        }

        // mkdirs creates the locker root as well if it is missing.
        File f = new File(DrawerHomeActivity.HIDE_PATH);

        if (!f.exists()) {
            f.mkdirs();
        }
        // Turns off the transition animation for the activity.
        getActivity().overridePendingTransition(0, 0);

    }

    @Override
    public void onPause() {
        // The same check as in FragmentNotes, except this branch finishes only StartActivity.act
        // and this activity, inside the try.
        if (tmanager != null) {
            // Close the locker on an incoming call or when another app comes to the front; lock it when the screen goes off
            final Timer time = new Timer();
            TimerTask tt = new TimerTask() {
                public void run() {
                    time.cancel(); // one run: the Timer's thread then ends
                    try {
                        if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
                                || !amanager.getRunningTasks(1).get(0).topActivity.getPackageName().contains(DrawerHomeActivity.getPack())) {
                            StartActivity.act.finish();
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // getActivity() may be null if the fragment was already detached.
                    if (!manager.isScreenOn()) {
                        HomeFragment.this.startActivity(new Intent(getActivity().getApplicationContext(), StartLockActivity.class));
                        StartActivity.act.finish();
                        DrawerHomeActivity.main.finish();
                        getActivity().finish();
                    }
                }
            };
            // Runs once, 500 ms after the pause, on the Timer's thread.
            time.schedule(tt, 500);
        }
        super.onPause();
    }

    /**
     * Home has nothing to go back to: the first press only clears the listener, so the second
     * reaches the default handling.
     */
    @Override
    public void doBack() {
        DrawerHomeActivity.goBack();

    }

}
