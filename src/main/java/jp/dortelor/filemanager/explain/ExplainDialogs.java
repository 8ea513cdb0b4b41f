/*
 * Shows explanation dialogs built from inflated layouts, each with an icon, a title and an OK
 * button. The OK listener from this package saves a "don't show again" flag in Configuration2 when
 * the dialog's checkbox is ticked. The dual screen explanation leads into the dual screen mode
 * explanation, through the OK listener or, when set, the cancel listener, as long as the mode
 * explanation is not yet marked explained. Only the add-new-file dialog checks its own stored flag
 * before showing.
 */
package jp.dortelor.filemanager.explain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.newfile.NewFileActivityBase;
import jp.dortelor.filemanager.util.CommonActivity;

/**
 * FileManager用ダイアログ集
 */
public class ExplainDialogs {
	/**
	 * 二画面の説明ダイアログを表示します<br>
	 * 二画面モードの説明が未了なら、閉じた後に二画面モードの説明を続けて表示します
	 */
	public static void showDualScreenExplain(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				LayoutIds.dialog_explain,
				(ViewGroup) context.findViewById(ViewIds.layout_dialog_explain_text));
		TextView simpleText = (TextView) view.findViewById(ViewIds.layout_dialog_explain_text);
		simpleText.setText(ResourceIds.explain_content_dual_screen);
		ImageView simpleImage = (ImageView) view.findViewById(ViewIds.layout_dialog_explain_image);
		simpleImage.setImageResource(DrawableIds.appli_explain_dual);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).
				setIcon(DrawableIds.dialog_alert).
				setTitle(ResourceIds.explain_title_dual_screen).
				setView(view).
				setPositiveButton(ResourceIds.button_ok,
						new DualScreenNotShowListener(view, context));
		// Decided when the dialog is built: with the mode explanation already done, cancelling
		// just closes the dialog, while the OK listener rechecks the flag at click time.
		if (!Configuration2.isDualScreenOnOffExplained()) {
			builder.setOnCancelListener(new DualScreenCancelListener(context));
		}
		builder.create().show();
	}

	/**
	 * ファイル追加の説明ダイアログを表示します<br>
	 * 「次回から表示しない」が設定済みの場合は表示しません
	 * @param activity 表示元のアクティビティ
	 */
	public static void showAddNewFileExplain(NewFileActivityBase activity) {
		// Once AddNewFileNotShowListener has stored the denied flag, this method shows nothing.
		if (!Configuration2.isAddNewFileDenied()) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					LayoutIds.dialog_explain_text,
					(ViewGroup) activity.findViewById(ViewIds.layout_dialog_explain_text));
			TextView simpleText = (TextView) view.findViewById(ViewIds.dialog_explain_text);
			simpleText.setText(ResourceIds.explain_content_add_new_file);
			new AlertDialog.Builder(activity).
				setIcon(DrawableIds.dialog_alert).
				setTitle(ResourceIds.explain_title_add_new_file).
				setView(view).
				setPositiveButton(ResourceIds.button_ok, new AddNewFileNotShowListener(view)).create().show();
		}
	}

	/**
	 * Shows the general explanation with the layout as inflated, setting no text or image here,
	 * and shows it on every call. GeneralNotShowListener stores the init-explain-denied flag.
	 */
	public static void showExplain(CommonActivity activity) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				LayoutIds.dialog_explain,
				(ViewGroup) activity.findViewById(ViewIds.layout_dialog_explain));
		new AlertDialog.Builder(activity).
				setIcon(DrawableIds.dialog_alert).
				setTitle(ResourceIds.explain_title).
				setView(view).
				setPositiveButton(ResourceIds.button_ok,
						new GeneralNotShowListener(view)).create().show();
	}

	/**
	 * 二画面モードの説明ダイアログを表示します
	 */
	public static void showDualScreenModeExplain(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				LayoutIds.dialog_explain,
				(ViewGroup) context.findViewById(ViewIds.layout_dialog_explain_text));
		TextView simpleText = (TextView) view.findViewById(ViewIds.layout_dialog_explain_text);
		simpleText.setText(ResourceIds.explain_content_dual_screen_mode);
		ImageView simpleImage = (ImageView) view.findViewById(ViewIds.layout_dialog_explain_image);
		simpleImage.setImageResource(DrawableIds.appli_explain_dual_mode);
		// Unlike showDualScreenExplain, this attaches no cancel listener, so cancelling ends the
		// chain.
		new AlertDialog.Builder(context).
				setIcon(DrawableIds.dialog_alert).
				setTitle(ResourceIds.explain_title_dual_screen_mode).
				setView(view).
				setPositiveButton(ResourceIds.button_ok, new DualScreenModeNotShowListener(view))
				.create().show();
	}
}
