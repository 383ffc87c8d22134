/*
 * Lists the locker's notes from a DbNotes database named after the locker and opens
 * ViewNoteActivity to add a note or show one. onCreateView points the shared toolbar button at
 * "add", makes this fragment the activity's back listener and fetches system services. It then
 * starts an AsyncTask that loads the notes off the UI thread and builds the adapter on it.
 * onResume reloads the list only once that adapter exists. onPause schedules a one-off check that
 * closes the locker or sends it to the lock screen, and back returns to HomeFragment.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentNotes extends Fragment implements DrawerHomeActivity.OnBackPressedListener {

    DbNotes db;
    ListView lv;
    /**
     * Static and created in the static block, so it is never null before the first load; each load
     * replaces it with a fresh query result.
     */
    public static ArrayList<NotesModel> list;
    NotesAdapter adapter;
    String Dbnumber;
    static {
        list = new ArrayList<>();
    }

    public static Activity notesAct;
    public static String exception = "";
    String tag = "main";
    public ImageView addFolder;
    Toolbar toolbar;
    PowerManager manager;
    TelephonyManager tmanager;
    ActivityManager amanager;
    boolean selecting;

    @Override
    public void onPause() {
        // tmanager is set only in onCreateView, so a pause before the view exists schedules no
        // check.
        if (tmanager != null) {
            // Close the locker on an incoming call or when another app comes to the front; lock it when the screen goes off
            final Timer time = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    time.cancel(); // one run: the Timer's thread then ends
                    // Only the top task is checked, and the match uses contains, so any package
                    // whose name contains this app's package counts as its own. The screen-off
                    // test below runs on its own, even after this branch has finished the
                    // activities.
                    if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
                            || !amanager.getRunningTasks(1).get(0).topActivity.getPackageName().contains(DrawerHomeActivity.getPack())) {
                        try {

                            StartActivity.act.finish();
                            DrawerHomeActivity.main.finish();
                            FragmentNotes.this.getActivity().finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!manager.isScreenOn()) {
                        FragmentNotes.this.startActivity(new Intent(getActivity(), StartLockActivity.class));
                        StartActivity.act.finish();
                        DrawerHomeActivity.main.finish();
                        FragmentNotes.this.getActivity().finish();
                    }
                }
            };
            // Runs once, 500 ms after the pause, on the Timer's background thread.
            time.schedule(tt, 500);
        }
        super.onPause();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_notes, container, false);
        // NotesActivity's Menu and Add bar: here the toolbar's add button adds.
        v.findViewById(R.id.bar).setVisibility(View.GONE);
        // The banner ad loads in the layout's AdView.
        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);

        toolbar = DrawerHomeActivity.getTool();
        addFolder=DrawerHomeActivity.addFolder;
        // The shared toolbar button gets this fragment's icon and listener; the fragment created
        // last owns it.
        addFolder.setBackgroundResource(R.drawable.add_new_listxml);

        addFolder.setOnClickListener(add);

        ((DrawerHomeActivity)getActivity()).setOnBackPressedListener(this);
        // Stored statically so the AsyncTask can give the adapter its context.
        notesAct=getActivity();
        lv = (ListView) v.findViewById(R.id.listView1);
        manager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        amanager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // The database is named after the locker, DrawerHomeActivity.lockerName.
        Dbnumber=DrawerHomeActivity.lockerName;
        db = new DbNotes(getActivity(), Dbnumber);
        // The adapter stays null until onPostExecute, so an onResume that runs earlier does
        // nothing.
        new getAllNotesFromDB().execute();
        return v;
    }

    @Override
    public void onResume() {
        // Refreshes after a return from ViewNoteActivity: the list is queried again on the UI
        // thread and the adapter's contents are swapped and redrawn.
        if(list !=null && adapter!=null) {
            list.clear();
        list = db.getAllNotes();
            Log.d(tag, "" + list);
            adapter.clear();
            adapter.addAll(list);
            adapter.notifyDataSetChanged();

        }
        super.onResume();
    }



    /**
     * doInBackground assigns the static list off the UI thread; onPostExecute then builds the
     * adapter from it and attaches the item click listener on the UI thread.
     */
    private class getAllNotesFromDB extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            adapter = new NotesAdapter(notesAct, R.id.textView_note, list, Dbnumber);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(itClick);


            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            list = db.getAllNotes();
            return null;
        }
    }
    /**
     * "new" set to true asks ViewNoteActivity for an empty note; no text or date is sent.
     */
    View.OnClickListener add = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent(getActivity(), ViewNoteActivity.class);
            it.putExtra("Dbnumber", Dbnumber);
            it.putExtra("new", true);
            startActivity(it);
        }
    };
    AdapterView.OnItemClickListener itClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent it = new Intent(getActivity(), ViewNoteActivity.class);
            // Note text and date are passed by value, taken from the row the adapter shows.
            it.putExtra("message", adapter.getItem(position).note);
            it.putExtra("Dbnumber", Dbnumber);
            it.putExtra("date", adapter.getItem(position).date);
            // Uses request code 123; the list is refreshed in onResume once the activity returns.
            startActivityForResult(it, 123);
        }
    };


    /**
     * Paired by index with extras: ImageActivity goes with "Imgs", and so on to AudioActivity with
     * "Odos", matching the HIDE_PATH subfolder names.
     */
    Class<?>[] cls = {
            ImageActivity.class, VideoActivity.class, NotesActivity.class, AudioActivity.class
    };
    String[] extras = {"Imgs", "Vdos", "Nots", "Odos"};

    /**
     * Clears the listener so the new HomeFragment can register itself. It hides the add button,
     * which HomeFragment keeps hidden, then replaces the frame.
     */
    @Override
    public void doBack() {
        DrawerHomeActivity.goBack();

        addFolder.setVisibility(View.GONE);

        Fragment fragment1 = new HomeFragment();
        FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction1.replace(R.id.frame,fragment1);
        fragmentTransaction1.commit();
    }

}
