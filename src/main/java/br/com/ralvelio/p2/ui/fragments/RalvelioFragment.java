package br.com.ralvelio.p2.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;

/**
 * Base of the SDK screens shown inside RalvelioActivity.
 */
public class RalvelioFragment extends Fragment {

    protected RalvelioSdk getSdk() {
        return RalvelioSdk.getInstance();
    }

    protected RalvelioActivity getRalvelioActivity() {
        return (RalvelioActivity) getActivity();
    }

    protected void replaceFragmentWithAnimation(FragmentManager fragmentManager, Fragment fragment) {
        replaceFragmentWithAnimation(fragmentManager, fragment, null);
    }

    /**
     * Shows the fragment in the activity's container and keeps the current one on the back stack
     * under the given tag, so popBackStack returns to it.
     */
    protected void replaceFragmentWithAnimation(FragmentManager fragmentManager, Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.main_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }
}
