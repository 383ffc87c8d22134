package app.secure.guard;

import android.support.v4.app.Fragment;

public class FragmentAudio extends Fragment {
}
