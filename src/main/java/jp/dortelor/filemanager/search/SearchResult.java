/*
 * Holds the outcome of one search as a directory-like file item that a panel can open. The
 * constructor sorts the matched paths, keeps them in memory, and also writes them line by line to
 * a timestamped file in the search result cache. Once that write succeeds, the file, not the
 * memory list, is what getPathList reads and updateResultPath rewrites. The overridden file
 * queries make the item read as a non-writable, excluded directory whose readability follows the
 * search root.
 */
package jp.dortelor.filemanager.search;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.FileManagerErrors.FileCopyException;

import org.apache.commons.io.FileUtils;

public class SearchResult extends FileItem implements Serializable {
    
    private static final String TAG = SearchResult.class.getSimpleName();
    /**
     * The exception that stopped the walk early, or null when it finished; the lists still hold
     * what was found before it.
     */
    private Exception error;
    private int count;
    private SearchCondition searchCondition;
    private long createdTime;
    private FileItem resultFile;
    /**
     * True once the result file was written; it selects whether getPathList, updateResultPath and
     * exists use resultFile or the in-memory paths list.
     */
    private boolean fileBacked = false;
    private List paths = null;
    
    public SearchResult(BrowserSession state,SearchCondition condition,List directories,List files){
        this(state,condition,directories,files,null);
    }
    
    public SearchResult(BrowserSession state,SearchCondition condition,List directories,List files,Exception e){
        // The base path is the search root plus /dummy, and getCanonicalPath appends createdTime
        // to it, so two searches of the same root get different paths.
        super(condition.getRootDirectory().getCanonicalPath()+"/dummy");
        createdTime = System.currentTimeMillis();
        // Directories first, then files, each sorted by path.
        Collections.sort(directories);
        Collections.sort(files);
        List results = new ArrayList(directories.size()+files.size());
        results.addAll(directories);
        results.addAll(files);
        paths = results;
        count = results.size();
        // Write failures are logged inside writeResultFile and only leave the result in memory.
        fileBacked = writeResultFile(state,results);
        searchCondition = condition;
        error = e;
        if(!fileBacked){
            paths = results;
        }
    }

    private boolean writeResultFile(BrowserSession state,List results) {
        try {
            FileItem tmpBase = CacheDirectories.getSearchResultDir(state);
            // Naming the file by the current time down to milliseconds keeps the files of
            // successive searches apart.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
            FileItem srcFile = tmpBase.itemFor(sdf.format(new Date()));
            try{
                srcFile.createNewFile();                
                // Each path becomes one UTF-8 line, the form that getPathList reads back with
                // readLines.
                FileUtils.writeLines(srcFile, "UTF-8",results);
                resultFile = srcFile;
                return true;
            } catch(IOException e){
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "failed to save file[" + tmpBase.getAbsolutePath() + "]", e);
                }
            }            
        } catch (FileCopyException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "failed to create tmp dir for result", e);
            }
        }
        return false;
    }
    
    /**
     * Copies the current path list, from file or memory, into a string array; it throws the same
     * exceptions as getPathList.
     */
    public String[] getInfo() throws ResultAccessException, ResultFileException {
        List list = getPathList();
        return (String[]) list.toArray(new String[list.size()]);
    }

    public SearchCondition getCondition(){
        return searchCondition;
    }
    
    /**
     * With no file, a null list gives ResultFileException. With a file, a missing file gives
     * ResultAccessException and a failed read gives ResultFileException; each read returns a newly
     * read list.
     */
    public List getPathList() throws ResultAccessException, ResultFileException {
        List list;
        if (fileBacked == false) {
            if (paths == null) {
                throw new ResultFileException();
            }
            list = paths;
        } else {
            if (resultFile == null || !resultFile.exists()) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "there is no file [" + resultFile.getAbsolutePath() + "]");
                }
                throw new ResultAccessException();
            }
            try {
                list = FileUtils.readLines(resultFile, "UTF-8");
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "failed to read resultFile [" + resultFile.getAbsolutePath() + "]");
                }
                throw new ResultFileException();
            }
        }
        return list;
    }

    public Exception getError() {
        return error;
    }
    
    @Override
    public String canonicalPath(){
        // Display path: the match count in parentheses before the root's display path, e.g. 3
        // matches and a root shown as /sdcard give (3)/sdcard.
        return "("+count+")"+searchCondition.getRootDirectory().canonicalPath();
    }
    
    /**
     * Rewrites the entries for a renamed item: each entry equal to the target's old canonical path
     * is replaced by the path of newName in the same parent, e.g. /sdcard/a.txt renamed to b.txt
     * becomes /sdcard/b.txt. A null parent only logs a warning.
     */
    public void updateResultPath(FileItem target, String newName) throws ResultAccessException, ResultFileException {
        FileItem parent = target.parentItem();
        if (parent != null) {
            String old = target.getCanonicalPath();
            String newPath = parent.itemFor(newName).getCanonicalPath();
            // In memory this is the paths field itself, so the loop edits the result in place;
            // read from the file it is a fresh copy that must be written back.
            List paths = getPathList();
            int size = paths.size();
            for (int i = 0; i < size; i++) {
                if (((String)paths.get(i)).equals(old)) {
                    paths.set(i, newPath);
                }
            }
            // Held in memory only: the list changed above is the result itself.
            if (!fileBacked) {
                return;
            }
            try {
                // A failed write is only logged, so the file keeps the old names while this call
                // returns normally.
                FileUtils.writeLines(resultFile, "UTF-8", paths);
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "failed to save file[" + resultFile.getAbsolutePath() + "]", e);
                }
            }
        } else {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "target file's parent is null. target file ["
                        + target.getCanonicalPath() + "]");
            }
        }
    }

    @Override
    public boolean isReadable(){
        return searchCondition.getRootDirectory().isReadable();
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public boolean isFile() {
        return false;
    }

    @Override
    public boolean canRead() {
        return searchCondition.getRootDirectory().canRead();
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public boolean isSpecial() {
        return searchCondition.getRootDirectory().isSpecial();
    }

    @Override
    public boolean isExcluded() {
        return true;
    }
    
     @Override
    public boolean exists() {
        // A file-backed result exists only while its cache file does; an in-memory one exists
        // while paths is set.
        if(fileBacked){
            return resultFile.exists();
        }
        return paths != null;
    }

    @Override
    public String getCanonicalPath(){
        return super.getCanonicalPath()+createdTime;
    }
}
