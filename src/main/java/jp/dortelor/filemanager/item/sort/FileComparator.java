/*
 * Base of a chain of file item comparators used to sort a listing, with a text form for storing
 * the chain. Directories are placed before files. Files are compared by each link in turn, with
 * each link's result multiplied by its own order of 1 or -1, until one link gives a non-zero
 * result; directories are compared by name only. serialize writes the chain as comma-separated
 * ClassName-A or ClassName-D entries, and parse rebuilds it, with setNext keeping later links of
 * the same class out.
 */
package jp.dortelor.filemanager.item.sort;

import android.util.Log;

import java.util.Comparator;

import jp.dortelor.filemanager.item.FileItem;

/**
 * ファイルリストアイテムの比較処理の基底を提供するクラスです。
 */
public abstract class FileComparator implements Comparator {
    private static final String LOG_TAG = FileComparator.class.getSimpleName();

    /** 比較結果の加工用順序（-1=逆順、1=正順） */
    protected int order;

    /** 第2以降の比較処理。 */
    private FileComparator next;

    /**
     * コンストラクタです。
     * @param isAscend trueの場合は昇順、falseの場合は降順で比較します。
     */
    public FileComparator(final boolean isAscend) {
        this.order = isAscend ? 1 : -1;
    }

    /**
     * 比較処理を実装します。
     * @param o1 比較対象1.
     * @param o2 比較対象2.
     * @return 比較結果
     */
    protected abstract int compareFiles(FileItem o1, FileItem o2);

    /**
     * メソッド内部で用いる構造文字列を扱います。
     * @param sb 構造文字列
     * @param startNode 再帰呼び出しだった場合はfalse、大元の呼び出しだった場合はtrueが渡ります。
     * @return 構造文字列
     */
    private StringBuilder describeTo(final StringBuilder sb, final boolean startNode) {
        // Each link after the first is preceded by a comma, giving for example
        // FileNameComparator-A,SizeComparator-D.
        if (!startNode) {
            sb.append(",");
        }
        sb.append(this.getClass().getSimpleName())
          .append("-")
          .append(this.order == -1 ? "D" : "A");

        if (this.next != null) {
            this.next.describeTo(sb, false);
        }
        
        return sb;
    }

    /**
     * FileComparatorの定義文字列を生成します。
     * @return FileComparatorの定義文字列
     */
    public String serialize() {
        return describeTo(new StringBuilder(), true).toString();
    }

    /**
     * この比較処理の第2以降の比較処理を登録します。
     * 登録する連鎖の中にこの比較処理と同じ種類のものがあれば、それは取り除かれます。
     * @param next 第2以降の比較処理
     */
    public void setNext(final FileComparator next) {
        // The chain being attached is stripped of links of this link's class before it is stored,
        // so no link of the same class follows this one; the stripped chain may be null.
        this.next = next.removeFrom(this);
    }

    /**
     * 指定されたFileComparatorと同じ種類のものを連鎖から取り除きます。
     * この比較処理自身が取り除かれる場合は、後続の連鎖（なければnull）が返ります。
     * そうでない場合は、このインスタンスが返ります。
     * @param fc 取り除くFileComparator
     * @return 取り除いた後の連鎖の先頭、あるいはnull
     */
    private FileComparator removeFrom(final FileComparator fc) {

        // A matching link is dropped and replaced by whatever its own cleaned tail returns, so
        // several matches in a row are all removed.
        if (this.equals(fc)) {
            return this.next == null ? null : this.next.removeFrom(fc);
        }

        if (this.next != null) {
            this.next = this.next.removeFrom(fc);
        }

        return this;
    }

    /**
     * 連鎖した比較処理を順に実行します。
     * @param o1 比較対象１
     * @param o2 比較対象２
     * @return 比較結果
     */
    private int compareChained(final FileItem o1, final FileItem o2) {
        // The subclass result is turned by this link's order; on zero the next link decides, using
        // its own order.
        final int result = this.compareFiles(o1, o2) * this.order;

        return result == 0 && next != null ? this.next.compareChained(o1, o2) : result;
    }

    /**
     * 比較処理を実行します。ディレクトリは常にファイルより前になります。
     * @param o1 比較対象１
     * @param o2 比較対象２
     * @return 比較結果
     */
    public final int compareOrdered(final FileItem o1, final FileItem o2) {
        // Directories come first whatever the order: a directory against a file gives -1 and a
        // file against a directory gives 1, so a descending sort does not move folders below
        // files.
        return o1.isDirectory()
                ? (o2.isDirectory()
                        ? compareWithinGroup(o1, o2)
                        : -1
                        )
                : (o2.isDirectory()
                        ? 1
                        : this.compareChained(o1, o2)
                        );
    }

    /**
     * 自分の持つ順あるいは逆順の状態を返します。
     * @return trueの場合は昇順、falseの場合は降順です。
     */
    public boolean isAscending() {
        return this.order == 1;
    }

    /**
     * ディレクトリ同士の比較を行います。
     * この処理はソートの順序反転の適用はしません。
     * @param o1 比較対象１
     * @param o2 比較対象２
     * @return 比較結果
     */
    protected int compareWithinGroup(final FileItem o1, final FileItem o2) {
        // Walks the chain to the first FileNameComparator, which applies its own order; with none
        // in the chain, the last link compares by name ascending. For example
        // SizeComparator-D,FileNameComparator-D sorts directories by name descending, while
        // SizeComparator-D alone sorts them by name ascending.
        return this.next == null ? compareByPathAndName(o1, o2) : this.next.compareWithinGroup(o1, o2);
    }

    @Override
    /* (非 Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(final Object o1, final Object o2) {
        return this.compareOrdered((FileItem) o1, (FileItem) o2);
    }

    /**
     * パス名とファイル名の2重キーで比較します。
     * @param o1 比較対象1
     * @param o2 比較対象2
     * @return 比較結果
     */
    protected final int compareByPathAndName(final FileItem o1, final FileItem o2) {
        // Names are compared case-insensitively first, and exactly only on a tie: a.txt precedes
        // B.txt, and Readme precedes readme because String.compareTo puts uppercase letters first.
        final int comp = o1.getNameLower().compareTo(o2.getNameLower());
        return comp == 0 ? o1.getName().compareTo(o2.getName()) : comp;
    }

    /* (非 Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        // Two comparators of the same class are equal whatever their order or chain, which is what
        // removeFrom matches on.
        return this.getClass().equals(o.getClass());
    }

    /**
     * ファイルソート用Comparatorの定義文字列からインスタンスを生成します。
     * @param serialized 定義文字列
     * @return FileComparatorの実装
     */
    public static FileComparator parse(final String serialized) {
        if (Log.isLoggable(LOG_TAG, Log.INFO)) {
            Log.i(LOG_TAG,"CREATE FileComparator from ["  + serialized + "]");
        }

        // Entries are read from last to first, so each new link can be placed in front of the
        // chain built so far.
        FileComparator fc = null;
        if (serialized != null) {
            final String[] list = serialized.split(",");

            for (int i=list.length - 1;i>=0;i--) {
                final String typeAndOrder = list[i];
                final String[] tao = typeAndOrder.split("-");
                // Entries that do not split into exactly a class name and an order are logged and
                // skipped.
                if (tao.length != 2) {
                    if (Log.isLoggable(LOG_TAG, Log.INFO)) {
                        Log.i(LOG_TAG,"VALUE[" + typeAndOrder + "] IS INVALID!");
                    }
                    continue;
                }
                final FileComparator f = createByName(tao[0], tao[1]);
                if (f == null) {
                    if (Log.isLoggable(LOG_TAG, Log.INFO)) {
                        Log.i(LOG_TAG,"VALUE[" + typeAndOrder + "] IS INVALID!");
                    }
                    continue;
                }
                // DateShotComparator is only accepted at the first position of the list
                if (f instanceof DateShotComparator && i != 0) {
                    continue;
                }
                // setNext drops later entries of the same class, so the first occurrence wins:
                // FileNameComparator-A,SizeComparator-D,FileNameComparator-D becomes
                // FileNameComparator-A,SizeComparator-D.
                if (fc != null) {
                    f.setNext(fc);
                }
                fc = f;
            }
            // When every entry was rejected, ascending file name order is used, the same result as
            // a null string.
            if (fc == null) {
                fc = new FileNameComparator(true);
            } else {
                if (Log.isLoggable(LOG_TAG, Log.INFO)) {
                    Log.i(LOG_TAG,"CREATED FileComparator's string is [" + fc.serialize() + "]");
                }
            }

        } else {
            fc = new FileNameComparator(true);
        }

        return fc;
    }

    /**
     * 指定したクラス名の実装クラスのインスタンスを生成します。
     * @param className クラス名
     * @param order "A"の場合は昇順の順序で生成します。それ以外の場合は降順の順序で生成します。
     * @return FileComparatorの実装
     */
    private static FileComparator createByName(final String className, final String order) {
        // Only A gives ascending order; any other order text gives descending.
        final boolean isNormal = "A".equals(order);

        // Class names are matched against getSimpleName, the same text describeTo writes; an
        // unknown name yields null, which parse skips.
        return FileNameComparator.class.getSimpleName().equals(className)
                ? new FileNameComparator(isNormal)
                : FileTypeComparator.class.getSimpleName().equals(className)
                  ? new FileTypeComparator(isNormal)
                  : DateShotComparator.class.getSimpleName().equals(className)
                    ? new DateShotComparator(isNormal)
                    : ModifiedTimeComparator.class.getSimpleName().equals(className)
                      ? new ModifiedTimeComparator(isNormal)
                      : SizeComparator.class.getSimpleName().equals(className)
                        ? new SizeComparator(isNormal)
                        : null;
    }
}
