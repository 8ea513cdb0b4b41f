/*
 * Wraps one FileItem in a Serializable holder whose file can be replaced later, so a list entry
 * can keep its slot.
 */
package jp.dortelor.filemanager.item;

import java.io.Serializable;

public class FileHolder implements Serializable 
{
    
    private FileItem file;
    
    
    public FileHolder(FileItem file)
    {
        this.file = file;
    }
    
    public void setFile(FileItem file)
    {
        this.file = file;
    }
    
    public FileItem getFile()
    {
        return this.file;
    }
}
