/*
 * Keeps the audio vault's grid in step with the files in HIDE_PATH. The one list behind the
 * adapter is also indexed by the tap, long-press and restore handlers, and load rebuilds it from a
 * fresh folder listing after each change. Hiding and restoring use FragmentVideo's static helpers,
 * which move the files and record or drop each one's original path in DbHelper, keyed by file
 * name. Each time its view is created, the fragment registers itself with DrawerHomeActivity for
 * back presses and takes over the activity's shared addFolder button, setting its icon and click
 * action.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import test.multiAudio.MultiAudioActivity;

/**
 * Lists the audio files of the Odos folder. The add button moves the files chosen in
 * MultiAudioActivity into the folder, a tap plays one in a small player, and a long press starts a
 * select mode whose restore button moves the selected files back to their original paths.
 */
public class FragmentAudio extends Fragment implements DrawerHomeActivity.OnBackPressedListener {

    /**
     * The folder that is listed and hidden into; it is set from HIDE_PATH each time the view is
     * created.
     */
    String path;
    DbHelper db;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<ImageModel> list = new ArrayList<>();
    MyGridAudioAdapter adapter;
    View restore;
    ImageView addFolder;
    /**
     * True while select mode is on; doBack reads it to leave that mode before leaving the screen.
     */
    boolean selecting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_vault, container, false);
        path = DrawerHomeActivity.HIDE_PATH;
        db = new DbHelper(getActivity());
        ((DrawerHomeActivity) getActivity()).setOnBackPressedListener(this);
        // A static view owned by DrawerHomeActivity; this fragment only swaps its background and
        // listener, and doBack hides it again.
        addFolder = DrawerHomeActivity.addFolder;
        addFolder.setBackgroundResource(R.drawable.add_new_listxml);
        addFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult does not check request code 1; it acts on any RESULT_OK.
                startActivityForResult(new Intent(getActivity(), MultiAudioActivity.class), 1);
            }
        });

        adapter = new MyGridAudioAdapter(getActivity(), list);
        GridView grid = (GridView) v.findViewById(R.id.gridView1);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly, which lines up with the grid because the
                // adapter holds the same list.
                play(list.get(position).fileName);
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The pressed item is checked before select mode begins, so it shows as already
                // selected.
                list.get(position).isChecked = true;
                select(true);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        restore = v.findViewById(R.id.btn_restore);
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected file moves back to the path DbHelper recorded when it was hidden,
                // and its record is then dropped.
                for (ImageModel m : adapter.getSelectedModel())
                    FragmentVideo.restore(db, path, m.fileName);
                // Leaving select mode reloads the folder, so the restored files drop out of the
                // grid.
                select(false);
            }
        });
        load();
        return v;
    }

    void load() {
        list.clear();
        for (File f : new File(path).listFiles())
            list.add(new ImageModel(f.getName(), MultiAudioActivity.art(f.getAbsolutePath())));
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter's touch layer and toggles show only in select mode, so that otherwise a tap
     * reaches the grid; leaving reloads the folder, which also clears the selection.
     */
    void select(boolean on) {
        selecting = on;
        adapter.setVisible(on ? View.VISIBLE : View.GONE);
        restore.setVisibility(on ? View.VISIBLE : View.GONE);
        // Entering select mode only redraws to show the toggles. Leaving calls load, whose fresh
        // models all start with isChecked false.
        if (on)
            adapter.notifyDataSetChanged();
        else
            load();
    }

    /**
     * Plays the file in a dialog with play/pause, a seek bar and the current and total times; the
     * player is released when the dialog closes.
     */
    void play(String name) {
        // Each call makes its own player, which is released when the dialog is dismissed or when
        // prepare fails.
        final MediaPlayer mp = new MediaPlayer();
        // Preparing is synchronous and happens before any dialog exists, so a file that cannot be
        // read shows nothing.
        try {
            mp.setDataSource(path + "/" + name);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
            return;
        }
        final Utilities utils = new Utilities();
        final Handler handler = new Handler();
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(name);
        dialog.setContentView(R.layout.audio_player);
        final AnyTextView current = (AnyTextView) dialog.findViewById(R.id.tv_current);
        final SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar1);
        final Button button = (Button) dialog.findViewById(R.id.btn_play);
        ((AnyTextView) dialog.findViewById(R.id.tv_total)).setText(utils.milliSecondsToTimer(mp.getDuration()));
        // Refreshes the time label and the seek bar by posting itself again every 100 ms until
        // onDismiss removes it.
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                current.setText(utils.milliSecondsToTimer(mp.getCurrentPosition()));
                bar.setProgress(utils.getProgressPercentage(mp.getCurrentPosition(), mp.getDuration()));
                handler.postDelayed(this, 100);
            }
        };
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single button toggles playback, and its label names what the next tap will do.
                if (mp.isPlaying()) {
                    mp.pause();
                    button.setText("Play");
                } else {
                    mp.start();
                    button.setText("Pause");
                }
            }
        });
        // After playback ends, the label goes back to Play, and the next start() plays the file
        // again from the beginning.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                button.setText("Play");
            }
        });
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the updater's own setProgress calls arrive with
                // fromUser false, so they never move the player.
                if (fromUser)
                    mp.seekTo(utils.progressToTimer(progress, mp.getDuration()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The updater is removed before the player is released, so no pending run reads a
                // released player.
                handler.removeCallbacks(update);
                mp.release();
            }
        });
        // Playback starts before the dialog shows. The first direct run of update fills the labels
        // at once and starts the 100 ms loop.
        mp.start();
        update.run();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not compared, so any OK result is read as the picker's "paths" list.
        if (resultCode == Activity.RESULT_OK) {
            FragmentVideo.hide(db, data.getStringArrayListExtra("paths"), path);
            load();
        }
    }

    @Override
    public void doBack() {
        // The first back press only leaves select mode; a second one leaves the screen.
        if (selecting) {
            select(false);
            return;
        }
        // Otherwise it calls goBack, hides the shared button and puts HomeFragment into the frame.
        DrawerHomeActivity.goBack();
        addFolder.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, new HomeFragment());
        fragmentTransaction.commit();
    }
}
