/*
 * Stores a bookmark as a url and title pair and converts lists of them to and from one string,
 * joining fields with "#bsvs#" and records with "#bsls#". MassSerialize and MassDeSerialize loop
 * over the single-record Serialize and DeSerialize.
 */
package info.solretor.filedownloaderpro.browser.structs;

import java.util.ArrayList;

public class BookmarkSites {
    public String url = "";
    public String title = "";

    public static ArrayList MassDeSerialize(String serialized) {
        ArrayList<BookmarkSites> al = new ArrayList<BookmarkSites>();
        // A null or empty input yields an empty list rather than one blank bookmark.
        if (serialized == null || serialized.equals("")) return al;
        String[] separatedSerializedBookmarkSites = serialized.split("#bsls#");
        for (String serializedBookmarkSites : separatedSerializedBookmarkSites) {
            BookmarkSites bs = new BookmarkSites();
            bs.DeSerialize(serializedBookmarkSites);
            al.add(bs);
        }
        return al;
    }

    public static String MassSerialize(ArrayList al) {
        String serialized = "";
        for (int i = 0; i < al.size(); i++) {
            serialized += ((BookmarkSites) al.get(i)).Serialize();
            if (i + 1 < al.size()) serialized += "#bsls#";
        }
        return serialized;
    }

    public void DeSerialize(String toDeSerialize) {
        String[] separatedOnce = toDeSerialize.split("#bsvs#");
        // A record with no separator, or one whose title was empty (split drops the trailing empty
        // field, so "a#bsvs#" gives one part), becomes a url with an empty title.
        if (separatedOnce.length == 1) {
            url = separatedOnce[0];
            title = "";
        }
        if (separatedOnce.length >= 2) {
            url = separatedOnce[0];
            title = separatedOnce[1];
        }
    }

    public String Serialize() {
        return url + "#bsvs#" + title;
    }

    @Override
    public String toString() {
        return url;
    }
}
