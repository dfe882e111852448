package info.solretor.filedownloaderpro.main.common;

import java.io.File;
import java.io.FilenameFilter;

// Lists every file and folder but the hidden ones.
public class MyFileNameFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return !name.startsWith(".");
    }
}
