package cus360.inapp.chat.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cus360.inapp.chat.app.Cus360;

/**
 * Base of the SDK's activities: their layout holds the chat header and the fragment container.
 */
public class ActivityCustomerBase extends FragmentActivity {

    @Override
    protected void onStart() {
        // The header of the showing activity, set up before its fragments start
        Cus360.mChatCustomActionBar = new ChatCustomActionBar(this);
        super.onStart();
    }

    /**
     * The tag lets other fragments find this one. With addToBackStack, Back undoes the replace.
     * Without it, Back cannot.
     */
    public void replaceContainerWithFrag(int containerId, Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            mTransaction.addToBackStack(tag);
        }
        // The fragment is added on a later main-loop pass. commit throws after the activity's
        // state was saved.
        mTransaction.commit();
    }
}
