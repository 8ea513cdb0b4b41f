/*
 * Mutable state of one BrowserSession panel: path, back and forward history, highlight name, mark
 * flag and selection by path.
 */
package jp.dortelor.filemanager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.dortelor.filemanager.item.FileItem;

class PanelState {

    FileItem path;

    LinkedList backStack = new LinkedList();

    LinkedList forwardStack = new LinkedList();

    String name;

    boolean dirty = false;

    Map selected = new HashMap();
}
