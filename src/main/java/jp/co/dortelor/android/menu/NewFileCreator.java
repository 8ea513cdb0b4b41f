package jp.co.dortelor.android.menu;

import java.io.IOException;

import jp.co.dortelor.android.zip.ZipOutput;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.newfile.NewFileEntry;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;

/**
 * Creates a new file of a built-in type: ":TXT" an empty text file, ":ZIP" an empty archive. User
 * templates have no creator; their base file is copied instead.
 */
class NewFileCreator
{
    private final String extension;
    private final boolean archive;

    private NewFileCreator(String extension, boolean archive)
    {
        this.extension = extension;
        this.archive = archive;
    }

    /**
     * Returns the creator of a built-in entry, or null for a user template.
     */
    static NewFileCreator forEntry(NewFileEntry entry)
    {
        if (":TXT".equals(entry.getKey()))
        {
            return new NewFileCreator(entry.getExtension(), false);
        }
        if (":ZIP".equals(entry.getKey()))
        {
            return new NewFileCreator(entry.getExtension(), true);
        }
        return null;
    }

    /**
     * The typed name made to end with the type's extension, as for templates: "memo" becomes
     * "memo.txt" and "Memo.TXT" becomes "Memo.txt".
     */
    FileItem getDestination(FileItem dir, String name)
    {
        final String ext = "." + extension;
        if (!name.toLowerCase().endsWith(ext) || name.length() == ext.length())
        {
            return dir.itemFor(name + ext);
        }
        return dir.itemFor(name.substring(0, name.length() - ext.length()) + ext);
    }

    /**
     * @throws FileOperationException when the target already exists
     */
    boolean create(FileItem dir, String name) throws FileOperationException, IOException, AuthException
    {
        FileItem file = getDestination(dir, name);
        if (file.exists())
        {
            throw new FileOperationException();
        }
        if (!file.createNewItem())
        {
            return false;
        }
        if (archive)
        {
            // an archive with no entries is just its end record
            new ZipOutput(file.openOutput()).close();
        }
        return true;
    }
}
