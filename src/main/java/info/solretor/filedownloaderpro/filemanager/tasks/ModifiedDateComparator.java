/*
 * Orders files by last-modified time, newest first, for sorting file lists.
 */
package info.solretor.filedownloaderpro.filemanager.tasks;

import java.io.File;
import java.util.Comparator;

class ModifiedDateComparator implements Comparator<File>
{
	final FileThumbImageUpdater updater;
	ModifiedDateComparator(FileThumbImageUpdater fileThumbImageUpdater) 
	{
		this.updater = fileThumbImageUpdater;
	}

	public int compare(File file1, File file2) 
    {
	      // Sign is reversed so later files sort first: times 2000 and 1000 give k=1000, returning
	      // -1.
	      long k = file1.lastModified() - file2.lastModified();
	      int result;
	      if(k > 0)result = -1;
	      else if(k == 0)result = 0;
	      else result = 1;
	      return result;
    }
}
