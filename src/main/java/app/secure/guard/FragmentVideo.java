package app.secure.guard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import test.multiVideo.CustomVideoAdapter;
import test.multiVideo.MultiVideoActivity;
import test.multiVideo.VideoModel;

/**
 * Lists the videos of the Vdos folder. The add button moves the videos chosen in
 * MultiVideoActivity into the folder, a tap plays one in PlayVideoActivity, and a long press starts
 * a select mode whose restore button moves the selected videos back to their original paths.
 */
public class FragmentVideo extends Fragment implements DrawerHomeActivity.OnBackPressedListener {

    String path;
    DbHelper db;
    ArrayList<VideoModel> list = new ArrayList<>();
    CustomVideoAdapter adapter;
    View restore;
    ImageView addFolder;
    boolean selecting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_vault, container, false);
        path = DrawerHomeActivity.HIDE_PATH;
        db = new DbHelper(getActivity());
        VideoActivity.videoAct = getActivity();
        ((DrawerHomeActivity) getActivity()).setOnBackPressedListener(this);
        addFolder = DrawerHomeActivity.addFolder;
        addFolder.setBackgroundResource(R.drawable.add_new_listxml);
        addFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), MultiVideoActivity.class), 1);
            }
        });

        // The adapter's touch area takes every touch of a row to toggle it; it and the toggle are
        // reached through the row's keyed tags and shown only in select mode, so that otherwise a
        // tap reaches the grid.
        adapter = new CustomVideoAdapter(getActivity(), R.layout.raw_item_multi_video, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((View) row.getTag(R.id.rl_touch)).setVisibility(selecting ? View.VISIBLE : View.GONE);
                ((View) row.getTag(R.id.toggleButton1)).setVisibility(selecting ? View.VISIBLE : View.GONE);
                return row;
            }
        };
        GridView grid = (GridView) v.findViewById(R.id.gridView1);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PlayVideoActivity reads the path when it is constructed.
                VideoActivity.path = list.get(position).path;
                startActivity(new Intent(getActivity(), PlayVideoActivity.class));
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                list.get(position).isChecked = true;
                select(true);
                return true;
            }
        });
        restore = v.findViewById(R.id.btn_restore);
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads each model's flag directly; the reload in select(false) then rebuilds the
                // list unselected.
                for (VideoModel m : list) {
                    if (m.isChecked)
                        restore(db, path, m.name);
                }
                select(false);
            }
        });
        load();
        return v;
    }

    void load() {
        list.clear();
        for (File f : new File(path).listFiles()) {
            // Stays null when the file's metadata cannot be read, which shows as "00".
            String time = null;
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(f.getAbsolutePath());
                time = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                r.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The duration metadata is a count of milliseconds, given as a string.
            time = time == null ? "00" : new Utilities().milliSecondsToTimer(Long.parseLong(time));
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb == null)
                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.warning);
            list.add(new VideoModel(f.getName(), time, f.getAbsolutePath(), thumb));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the toggles and the restore button; leaving reloads the folder, which also
     * clears the selection.
     */
    void select(boolean on) {
        selecting = on;
        restore.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on)
            adapter.notifyDataSetChanged();
        else
            load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Moves the chosen videos into the folder and records their original paths before the
            // reload.
            hide(db, data.getStringArrayListExtra("paths"), path);
            load();
        }
    }

    /**
     * Moves each file into dir and records where it came from, by its name.
     */
    static void hide(DbHelper db, ArrayList<String> paths, String dir) {
        // Each file is handled on its own; a failed move skips only that file and its record.
        for (String p : paths) {
            File f = new File(p);
            try {
                // The file keeps its name; a same-named file already in dir makes the move fail.
                FileUtils.moveFile(f, new File(dir, f.getName()));
                // Replaces any earlier record for the same name.
                db.addPath(f.getName(), p);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the file of that name in dir back to the path recorded for it.
     */
    static void restore(DbHelper db, String dir, String name) {
        try {
            FileUtils.moveFile(new File(dir, name), new File(db.getRealPathFromFileName(name)));
            // The record is dropped only after the move succeeds.
            db.removePath(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doBack() {
        // Back first leaves select mode; only then does it return to the home fragment.
        if (selecting) {
            select(false);
            return;
        }
        DrawerHomeActivity.goBack();
        addFolder.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, new HomeFragment());
        fragmentTransaction.commit();
    }
}
