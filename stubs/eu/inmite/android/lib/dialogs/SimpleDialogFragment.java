// Stand-in for the inmite dialog library, which is not served here: a dialog fragment that shows a title and a message.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Passes the title and message through the fragment's arguments Bundle to onCreateDialog, which
 * builds a plain AlertDialog whose OK button only closes it.
 */
public class SimpleDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        // This stub ignores the context.
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getCharSequence(ARG_TITLE))
                .setMessage(getArguments().getCharSequence(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static class Builder {

        private final FragmentManager fragmentManager;
        private CharSequence title;
        private CharSequence message;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, title);
            args.putCharSequence(ARG_MESSAGE, message);
            fragment.setArguments(args);
            fragment.show(fragmentManager, "simple_dialog");
            return fragment;
        }
    }
}
