/*
 * Builds and configures dialog views: a text-input dialog, and buttons whose top icon follows
 * their enabled state. It also toggles the selection flag in the BrowserSession keyed by the
 * activity's status key. enableInput clears that flag, isInputEnabled reads it, and finishAll sets
 * it again before finishing the activity.
 */
package jp.dortelor.filemanager.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ViewIds;

public class DialogViews {

    private static final String TAG = DialogViews.class.getSimpleName();

    public static View createInputDialog(CommonActivity activity, CharSequence contentTitle) {
        LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null parent, LayoutInflater attaches the layout and returns that parent. When
        // the activity has no view with that id, it returns the inflated layout itself.
        View view = factory.inflate(LayoutIds.dialog_input, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_input));
        TextView text = (TextView) view.findViewById(ViewIds.input_content_title);
        text.setText(contentTitle);
        EditText inputBox = (EditText) view.findViewById(ViewIds.input_box);
        // The input box is configured with the keyboard focus listener before it is returned.
        setupInputBox(activity, inputBox);
        return view;
    }

    public static Button setupButton(View view, int id, boolean isEnable, int enableResId, int disableResId) {
        Button button = (Button) view.findViewById(id);
        button.setEnabled(isEnable);
        // Only the resource matching the enabled state is loaded. It goes in the top slot, above
        // the text.
        Drawable drawable = isEnable ? view.getResources().getDrawable(enableResId) : view.getResources().getDrawable(disableResId);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        return button;
    }

    public static Button setupButtonWithText(View view, int id, boolean isEnable, int enableResId, int disableResId, int textResId) {
        Button button = setupButton(view, id, isEnable, enableResId, disableResId);
        button.setText(textResId);
        return button;
    }

    public static EditText findInputBox(View dialogView) {
        // Uses the same id as createInputDialog, so it finds the box in views built there.
        return (EditText) dialogView.findViewById(ViewIds.input_box);
    }

    public static void enableInput(CommonActivity activity) {
        BrowserSession session = BrowserSession.getSession(activity.getStatusKey());
        // Clears the session's selection flag, the one isInputEnabled returns and finishAll sets
        // again.
        session.setSelectionOn(false);

    }

    public static void setupInputBox(CommonActivity activity, EditText inputBox) {
        inputBox.setInputType(InputType.TYPE_CLASS_TEXT);
        // The listener must be in place before requestFocus, so the first focus gain already shows
        // the keyboard.
        inputBox.setOnFocusChangeListener(new InputFocusListener(activity, inputBox));
        inputBox.requestFocus();
    }

    protected static boolean isInputEnabled(String statusKey) {
        BrowserSession session = BrowserSession.getSession(statusKey);
        return session.isSelectionOn();
    }

    public static void finishAll(CommonActivity activity) {
        if (Log.isLoggable(TAG, Log.INFO))
            Log.i(TAG, "finishAll IS CALLED!");
        BrowserSession session = BrowserSession.getSession(activity.getStatusKey());
        // The flag is set again before the activity finishes.
        session.setSelectionOn(true);
        activity.finish();
    }
}
