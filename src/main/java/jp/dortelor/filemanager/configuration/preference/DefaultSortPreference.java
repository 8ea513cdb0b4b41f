/*
 * Builds the dialog that picks the file browser's default sort: a spinner of sort types and an
 * ascending/descending radio pair, both preset from SortSettings.getDefaultComparator().
 * onPrepareDialogBuilder inflates the layout once and gives that same view to two listeners.
 * SortRadioListener calls back into updateRadioButtons, and SortConfirmListener reads the spinner
 * and radio state from the view when OK is pressed. The pass-through overrides of
 * callChangeListener and notifyChanged make those protected methods callable from
 * SortConfirmListener in this package.
 */
package jp.dortelor.filemanager.configuration.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.sort.FileComparator;
import jp.dortelor.filemanager.item.sort.SortLabels;
import jp.dortelor.filemanager.item.sort.SortSettings;

/**
 * ファイルブラウザーのデフォルトのソート方法を設定するダイアログを
 * 表示し、ユーザの設定を受け付けるPreferenceです。
 */
public class DefaultSortPreference extends DialogPreference {

    public DefaultSortPreference(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * フラグ用ラジオボタンの状態を更新します。
     *
     * @param view ダイアログの内容
     * @param checkedId 選択された項目のID
     */
    final void updateRadioButtons(View view, int checkedId) {
        // Both buttons are set on every change from the same checkedId, so at most one of them
        // ends up checked.
        setRadioChecked(view, checkedId, ViewIds.operation_sort_radiobutton_ascend);
        setRadioChecked(view, checkedId, ViewIds.operation_sort_radiobutton_desc);
    }

    /**
     * 指定されたIDのRadioButtonを、選択された項目と一致する場合だけチェック状態にします。
     *
     * @param view ダイアログの内容
     * @param checkedId 選択された項目
     * @param radioButtonId 対象のRadioButtonのID
     */
    private void setRadioChecked(View view, int checkedId, int radioButtonId) {
        RadioButton radioButton = (RadioButton) view.findViewById(radioButtonId);
        // A button is checked only on an exact id match; for example, a checkedId equal to the
        // descending id sets ascend to false and desc to true.
        boolean checked = radioButtonId == checkedId;

        radioButton.setChecked(checked);
    }

    @Override
    protected View onCreateDialogView() {
        return super.onCreateDialogView();
    }

    @Override
    protected boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }

    @Override
    protected void notifyChanged() {
        super.notifyChanged();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // The cast requires the preference to live in an Activity; otherwise a ClassCastException
        // is thrown before any dialog content is built.
        Activity context = (Activity)getContext();
        Resources resources = context.getResources();
        String[] keys = SortLabels.getSortTypes(true);
        LayoutInflater factory = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = factory.inflate(LayoutIds.dialog_sort, (ViewGroup)
            ((Activity)getContext()).findViewById(ViewIds.layout_dialog_sort));
        FileComparator sort = SortSettings.getDefaultComparator();
        Spinner spinner = (Spinner)textEntryView.findViewById(ViewIds.sort_types);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
            android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (String key : keys) {
            adapter.add(key);
        }
        spinner.setAdapter(adapter);
        // The initial spinner index comes from a second getDefaultComparator() call and uses the
        // same true flag that was used when building keys above.
        spinner.setSelection(SortLabels.getSortTypeIndex(SortSettings.getDefaultComparator(), true));

        RadioGroup radio =
            (RadioGroup)textEntryView.findViewById(ViewIds.operation_sort_radiobutton);

        // The listener is installed before radio.check, so the initial check below already passes
        // through updateRadioButtons.
        radio.setOnCheckedChangeListener(new SortRadioListener(this, textEntryView));
        if (sort.isAscending()) {
            radio.check(ViewIds.operation_sort_radiobutton_ascend);
        } else {
            radio.check(ViewIds.operation_sort_radiobutton_desc);
        }

        // Cancel has a null listener, so only OK, through SortConfirmListener, saves anything to
        // SortSettings.
        builder.setIcon(resources.getDrawable(DrawableIds.dialog_sort))
            .setTitle(context.getString(ResourceIds.operation_sort_title))
            .setView(textEntryView)
            .setPositiveButton(context.getString(ResourceIds.button_ok),
                new SortConfirmListener(this, textEntryView))
            .setNegativeButton(context.getString(ResourceIds.button_cancel), null);
    }
}
