package app.secure.guard;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentImages extends Fragment {
    public static int index;
    public static ArrayList<ImagesImageModel> list_dirs = new ArrayList<>();
    public static MyGridImageAdapter adapter;
}
