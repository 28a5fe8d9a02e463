package cus360.inapp.chat.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the SDK's fragments: performSubclassWork runs once the fragment's view and activity exist.
 */
public class FragmentCustomerBase extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        performSubclassWork();
    }

    /**
     * Runs from onActivityCreated, so the view exists. The base does nothing.
     */
    public void performSubclassWork() {
    }
}
