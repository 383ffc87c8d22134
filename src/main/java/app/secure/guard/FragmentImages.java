/*
 * Browses HIDE_PATH and its subfolders in a grid backed by the static list_dirs, which load
 * refills in place from path, so the static adapter and PagerActivity keep working on the same
 * list. path moves down on a folder tap and up on back, never above root. Images come in from the
 * picker and go out again by moving the files, with each one's original path kept in DbHelper
 * under its file name. When the fragment pauses, a timer checks once, half a second later, whether
 * a call, another app or screen-off took over, and if so closes the vault's activities.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import test.multiImage.GalleryAlbumActivity;

/**
 * The images vault: the current folder under HIDE_PATH, folders first, then images. Its add
 * button hides images chosen in the picker, the toolbar button makes a folder, a long press
 * starts selecting images to restore, and back leaves selection, then goes up, then home.
 */
public class FragmentImages extends Fragment implements DrawerHomeActivity.OnBackPressedListener {
    /**
     * Position in list_dirs of the image that PagerActivity opens on.
     */
    public static int index;
    /**
     * The entries shown; PagerActivity reads and removes from it, so it is refilled in place.
     */
    public static ArrayList<ImagesImageModel> list_dirs = new ArrayList<>();
    /**
     * Static, so other classes can reach it together with list_dirs; each onCreateView replaces
     * it.
     */
    public static MyGridImageAdapter adapter;

    /**
     * root stays at HIDE_PATH for the life of the view. path is the folder now shown, and it only
     * moves between root and the subfolders below it.
     */
    String root, path;
    View btnRestore;
    public ImageView addFolder;
    /**
     * These three system services are read by the onPause timer. A null tmanager means
     * onCreateView has not run yet, so no check is scheduled.
     */
    PowerManager manager;
    TelephonyManager tmanager;
    ActivityManager amanager;
    boolean selecting;

    @Override
    public void onPause() {
        if (tmanager != null) {
            // Close the locker on an incoming call or when another app comes to the front; lock it when the screen goes off
            final Timer timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // one run: the Timer's thread then ends
                    // The user counts as gone if a call is ringing, or if the package of the top
                    // task does not contain the name that getPack returns.
                    if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
                            || !amanager.getRunningTasks(1).get(0).topActivity.getPackageName().contains(DrawerHomeActivity.getPack())) {
                        // An exception from any of the three finish calls is logged and skips the
                        // calls after it.
                        try {
                            StartActivity.act.finish();
                            DrawerHomeActivity.main.finish();
                            FragmentImages.this.getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Screen-off is tested on its own, so it also applies after the branch above.
                    // It opens StartLockActivity and then closes the same three activities.
                    if (!manager.isScreenOn()) {
                        FragmentImages.this.startActivity(new Intent(getActivity(), StartLockActivity.class));
                        StartActivity.act.finish();
                        DrawerHomeActivity.main.finish();
                        FragmentImages.this.getActivity().finish();
                    }
                }
            };
            // The check runs once, 500 ms after the pause, on the Timer's own thread rather than
            // the main thread.
            timer.schedule(tt, 500);
        }
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_images, container, false);
        // Each new view starts at the vault root.
        root = path = DrawerHomeActivity.HIDE_PATH;

        addFolder = DrawerHomeActivity.addFolder;
        addFolder.setBackgroundResource(R.drawable.add_folderxml);
        // On this screen the shared button makes folders, unlike the audio screen, where it adds
        // files.
        addFolder.setOnClickListener(newFolder);
        ((DrawerHomeActivity) getActivity()).setOnBackPressedListener(this);
        manager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        amanager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        v.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is the one that onActivityResult checks for.
                startActivityForResult(new Intent(getActivity(), GalleryAlbumActivity.class), 1);
            }
        });
        btnRestore = v.findViewById(R.id.btn_restore);
        btnRestore.setOnClickListener(restore);

        GridView gv = (GridView) v.findViewById(R.id.gridView1);
        adapter = new MyGridImageAdapter(getActivity(), list_dirs);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(itClick);
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press turns on select mode with the pressed entry checked, folders
                // included; restore later skips folders.
                selecting = true;
                list_dirs.get(position).setChecked(true);
                adapter.setVisible(View.VISIBLE);
                btnRestore.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        // Also refreshes after PagerActivity, which may have restored or moved images.
        load();
        super.onResume();
    }

    void load() {
        list_dirs.clear();
        File[] files = new File(path).listFiles();
        // Sorting Files orders them by path name. The two passes then put folders before files,
        // each group keeping that order, so b.jpg, a/, c/ becomes a/, c/, b.jpg.
        Arrays.sort(files);
        for (boolean isFile : new boolean[] { false, true }) {
            for (File f : files) {
                if (f.isFile() == isFile) {
                    list_dirs.add(new ImagesImageModel(f.getName(), f.getAbsolutePath(), isFile));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves select mode without reloading: it unchecks the entries through the adapter's
     * clearSelection and hides the toggles and the restore button.
     */
    void endSelect() {
        selecting = false;
        adapter.clearSelection();
        adapter.setVisible(View.GONE);
        btnRestore.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's images move into the current folder; their old paths are kept for restore.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            DbHelper db = new DbHelper(getActivity());
            // For each file, the move comes first, then the old path is recorded, then that path
            // is rescanned so the media index reflects the move. A failed move only skips that one
            // file.
            for (String p : data.getStringArrayListExtra("paths")) {
                File from = new File(p);
                try {
                    // The file keeps its name, which is the key that DbHelper stores the old path
                    // under.
                    FileUtils.moveFile(from, new File(path, from.getName()));
                    db.addPath(from.getName(), p);
                    MediaScannerConnection.scanFile(getActivity(), new String[] { p }, null, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            load();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    AdapterView.OnItemClickListener itClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImagesImageModel m = list_dirs.get(position);
            // In select mode a tap toggles any entry. Otherwise a folder tap opens that folder,
            // and a file tap opens PagerActivity on it through the static index.
            if (selecting) {
                m.setChecked(!m.getchecked());
                adapter.notifyDataSetChanged();
            } else if (!m.isFile) {
                path = m.path;
                load();
            } else {
                index = position;
                startActivity(new Intent(getActivity(), PagerActivity.class));
            }
        }
    };

    View.OnClickListener restore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DbHelper db = new DbHelper(getActivity());
            // Only checked entries that are files and have a recorded original path are moved;
            // folders and images without a record stay where they are.
            for (ImagesImageModel m : adapter.getSelectedModel()) {
                String realPath = db.getRealPathFromFileName(m.fileName);
                if (m.isFile && realPath != null) {
                    try {
                        FileUtils.moveFile(new File(m.path), new File(realPath));
                        // The record is dropped only after the move succeeds, so a failed move
                        // keeps its path for another try.
                        db.removePath(m.fileName);
                        MediaScannerConnection.scanFile(getActivity(), new String[] { realPath }, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // endSelect clears the checks first, then load rebuilds the list from the folder
            // without the moved files.
            endSelect();
            load();
        }
    };

    View.OnClickListener newFolder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final EditText name = new EditText(getActivity());
            new AlertDialog.Builder(getActivity()).setTitle("Folder name").setView(name)
                    .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The typed name is trimmed and created inside the folder now shown;
                            // mkdirs also creates any missing parent folders the name implies.
                            new File(path, name.getText().toString().trim()).mkdirs();
                            load();
                        }
                    }).setNegativeButton("Cancel", null).show();
        }
    };

    @Override
    public void doBack() {
        // Back first leaves select mode, then goes up one folder, and only at the root leaves for
        // HomeFragment.
        if (selecting) {
            endSelect();
        } else if (!path.equals(root)) {
            // The root check above stops this from going above HIDE_PATH.
            path = new File(path).getParent();
            load();
        } else {
            DrawerHomeActivity.goBack();
            addFolder.setVisibility(View.GONE);

            Fragment fragment1 = new HomeFragment();
            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction1.replace(R.id.frame, fragment1);
            fragmentTransaction1.commit();
        }
    }
}
