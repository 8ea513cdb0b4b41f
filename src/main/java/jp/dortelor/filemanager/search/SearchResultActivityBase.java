/*
 * Shows a stored search result as a sorted list and starts thumbnail preloading for it. onSetup
 * reads the SearchResult and the return-screen index from the intent extras, sets the palette's
 * search layout and calls populateResults. populateResults builds a fresh SearchResultAdapter,
 * wires touch handling and fills the adapter with the result's paths; reloadContent repeats this
 * while keeping the scroll position. Each resume hands resultPaths to a new ThumbnailPreloader,
 * and each pause cancels the stored one. The options menu adds a dialog that shows the search
 * condition read back from the result.
 */
package jp.dortelor.filemanager.search;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import jp.co.dortelor.android.custom.MarqueeStartListener;
import jp.co.dortelor.android.custom.MarqueeView;
import jp.dortelor.filemanager.ColorAndBackgroundIds;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ListTouchHandler;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.SwipeListener;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailPreloader;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;

import org.apache.commons.lang3.StringUtils;

public abstract class SearchResultActivityBase extends CommonActivity {

    /**
     * Deserialized from the intent in onSetup; supplies both the paths and the condition shown in
     * the dialog.
     */
    private SearchResult searchResult;
    // Empty until a result is read: a lost result still starts the preloader, with nothing to load.
    private String[] resultPaths = new String[0];
    private FileListAdapter resultAdapter;
    /**
     * Passed to the adapter and to ListTouchHandler; read from the intent as an Integer.
     */
    private int returnScreenIdx;

    /**
     * 並び替えと検索結果の登録とリストの生成を行う。
     */
    private void populateResults() {
        // The first visible row is captured before the adapter is replaced and restored at the
        // end; it stays 0 when no list view is found.
        int position = 0;

        ListView fileList = (ListView)findViewById(ViewIds.searchResultList);
        if(fileList != null ) {
            position = fileList.getFirstVisiblePosition();
        }

        // 検索結果一覧表示
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.header_search);
        fileList= (ListView)findViewById(ViewIds.searchResultList);

        // 表示を行う
        resultAdapter = new SearchResultAdapter(
            this.getApplicationContext(),
            getStatusKey(),
            returnScreenIdx,
            (ListView)findViewById(ViewIds.searchResultList),
            FileItem.fromPath("/")
        );

        // The not-found view shows whenever the adapter holds no rows, which includes the early
        // returns below.
        fileList.setEmptyView(findViewById(ViewIds.searchFileNotFound));
        fileList.setAdapter(resultAdapter);
        // One handler object serves as the touch, click and long-click listener.
        ListTouchHandler listener = new ListTouchHandler(this, returnScreenIdx, fileList, new SwipeListener());

        fileList.setOnTouchListener(listener);
        fileList.setOnItemClickListener(listener);
        fileList.setOnItemLongClickListener(listener);

        String[] paths;
        // 検索対象の一覧を取得する
        try {
            // Each failure shows its own toast and returns early: the list stays empty, the header
            // count is not written and resultPaths keeps its previous value.
            paths = searchResult.getInfo();

        } catch (ResultAccessException e) {
            CharSequence msg;
            msg = AppContext.getContext().getText(ResourceIds.toast_operation_search_result_data_lost);
            FileUtils2.showToast(this, msg);
            return;

        } catch (ResultFileException e) {
            FileUtils2.showToast(this, AppContext.getContext().getText(ResourceIds.toast_operation_search_result_data_read_failed));
            return;
        }

        // ABC順にソート
        Arrays.sort(paths);
        // The sort above compares strings by char code, so capitals come first: "/sdcard/Zeta"
        // precedes "/sdcard/alpha" because 'Z' is 90 and 'a' is 97.
        for (String path : paths) {
            resultAdapter.addPath(path);
        }
        // Kept for onResumeComplete, which preloads thumbnails for exactly these paths.
        this.resultPaths = paths;

        // Redraws the visible rows, since the paths were added after the adapter was attached.
        fileList.invalidateViews();

        TextView resultCountField = (TextView)findViewById(ViewIds.header_search_text);
        // The header reads the title followed by the count, e.g. " ( 12 )" for twelve paths.
        resultCountField.setText(new StringBuilder(getResources().getString(ResourceIds.title_search_file_result)).append(" ( ").append(paths.length).append(" )").toString());
        fileList.setSelection(position);

        // Called only after a successful read; the early returns above skip it.
        showProgress(Configuration2.isButtonAreaNotBottom());
    }
    @Override
    protected void onSetup(Bundle savedInstanceState) {
        // Both extras must be present: a missing KEY_RETURN_SCREEN_IDX makes the Integer null, and
        // unboxing it throws NullPointerException.
        Bundle extras = getIntent().getExtras();
        searchResult = (SearchResult) extras.getSerializable("KEY_SEARCH_RESULT");
        returnScreenIdx = (Integer)extras.getSerializable("KEY_RETURN_SCREEN_IDX");
        // The content view must be set before populateResults, which looks up the list and header
        // views in it.
        setContentView(PaletteLayouts.getSearchResultLayout());
        populateResults();
    }

    @Override
    protected void reloadContent() {
        ListView listView = (ListView)findViewById(ViewIds.searchResultList);
        // Captured before populateResults swaps the adapter, then reapplied to the list found
        // afterwards.
        int position = listView.getFirstVisiblePosition();
        populateResults();
        listView = (ListView)findViewById(ViewIds.searchResultList);
        listView.setSelection(position);
    }

    @Override
    public void onReturnFromSettings() {
        reloadContent();
    }

    @Override
    public FileListAdapter getItemAt(int index) {
        // Every index returns the same adapter, since this screen has a single list.
        return resultAdapter;
    }

    @Override
    protected void onResumeComplete() {
        // The previously stored task is handed to the new preloader, which then replaces it.
        ThumbnailPreloader thumbnailPreloader = new ThumbnailPreloader(
                this,
                resultAdapter,
                getFileListTask());

        setFileListTask(thumbnailPreloader);
        // Runs on whatever resultPaths holds; after a failed read, that is the last successful
        // list or the empty array.
        thumbnailPreloader.execute(resultPaths);
    }

    @Override
    protected void onPauseComplete() {
        // Cancels the preloader stored by the last resume; it is null when none was set.
        ThumbnailPreloader thumbnailPreloader = getFileListTask();
        if (thumbnailPreloader != null) {
            thumbnailPreloader.cancel(true);
        }
    }

    public void showConditionDialog() {

        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View textEntryView = factory.inflate(LayoutIds.dialog_search_condition, (ViewGroup) findViewById(ViewIds.layout_dialog_search));
        TextView textView;
        CheckBox checkBox;
        // Shows the condition stored in the result, not the current settings.
        SearchCondition condition = searchResult.getCondition();
        MarqueeView marqueeView;

        marqueeView= (MarqueeView) textEntryView.findViewById(ViewIds.dialog_operation_search_directory);
        marqueeView.setText(condition.getRootDirectory().canonicalPath());
        marqueeView.setOnClickListener(new MarqueeStartListener());

        // 種別
        textView = (TextView) textEntryView.findViewById(ViewIds.dialog_operation_search_type);
        switch (condition.getType()) {
            case ALL:
                textView.setText(getString(ResourceIds.operation_search_type_all));
                break;
            case FOLDER:
                break;
            case IMAGE_PHOTO:
                textView.setText(getString(ResourceIds.operation_search_type_image));
                break;
            case VIDEO:
                textView.setText(getString(ResourceIds.operation_search_type_video));
                break;
            case AUDIO:
                textView.setText(getString(ResourceIds.operation_search_type_audio));
                break;
            case ZIP:
                textView.setText(getString(ResourceIds.operation_search_type_zip));
                break;
        }

        // ファイル名
        marqueeView = (MarqueeView) textEntryView.findViewById(ViewIds.dialog_operation_search_name);
        // When isEmpty accepts the keyword, a gray placeholder message is shown instead of the
        // keyword.
        if (StringUtils.isEmpty(condition.getKeyword())) {
            Resources res = getResources();
            marqueeView.setText(res.getString(ResourceIds.msg_file_name_not_entered));
            marqueeView.setTextColor(res.getColorStateList(ColorAndBackgroundIds.color_dialog_text_gray).getDefaultColor());
        } else {
            marqueeView.setText(condition.getKeyword());
        }

        marqueeView.setOnClickListener(new MarqueeStartListener());

        // 大文字小文字の区別
        checkBox = (CheckBox) textEntryView.findViewById(ViewIds.dialog_operation_search_case_sensitive);
        checkBox.setChecked(condition.isCaseSensitive());

        // 検索条件ダイアログ表示
        new AlertDialog
                .Builder(this)
                .setIcon(DrawableIds.button_search)
                .setTitle(this.getString(ResourceIds.search_file_result_condition))
                .setView(textEntryView)
                .setPositiveButton(this.getString(ResourceIds.confirm_target_button_ok), null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items use group 0 and IDs 3, 5, 6 and 7; only 3 is handled in this class, and the rest
        // go to the superclass.
        menu
                .add(0, 3, 0,
                        this.getString(ResourceIds.menu_search_condition))
                .setIcon(DrawableIds.menu_search);
        menu
                .add(0, 5, 0, this.getString(ResourceIds.menu_jumble))
                .setIcon(DrawableIds.menu_jumble);
        menu
                .add(0, 6, 0, this.getString(ResourceIds.menu_configure))
                .setIcon(DrawableIds.menu_config);
        menu
                .add(0, 7, 0, this.getString(ResourceIds.menu_quit))
                .setIcon(DrawableIds.menu_turn_off);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        // ID 3 opens the condition dialog and consumes the event; any other ID returns what the
        // superclass decides.
        switch (item.getItemId()) {
            case 3:
                showConditionDialog();
                return true;

            default:
                // 他はsuperに任せる
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean resultAll = super.onPrepareOptionsMenu(menu);

        // Disables group 4, which none of the items added here belong to, so it affects only items
        // placed in that group elsewhere.
        menu.setGroupEnabled(4, false);
        return resultAll;
    }
}
