/*
 * Holds one search engine entry (name, url and icon url) and turns lists of entries into one
 * string and back. MassSerialize joins the entries' Serialize results with "#ssls#", and each
 * entry joins its fields with "#ssvs#" in the order name, url, iconUrl. MassDeSerialize reverses
 * this by splitting on "#ssls#" and passing each piece to DeSerialize.
 */
package info.solretor.filedownloaderpro.browser.structs;

import java.util.ArrayList;

public class SearchEngineSites {
    public String url;
    public String name;
    public String iconUrl;

    public static ArrayList MassDeSerialize(String serialized) {
        ArrayList<SearchEngineSites> al = new ArrayList<SearchEngineSites>();
        // Without this check, an empty string would split into one blank piece and yield one entry
        // whose fields stay null.
        if (serialized == null || serialized.equals("")) return al;
        String[] separatedSerializedBookmarkSites = serialized.split("#ssls#");
        for (String serializedSearchEngineSites : separatedSerializedBookmarkSites) {
            SearchEngineSites ses = new SearchEngineSites();
            ses.DeSerialize(serializedSearchEngineSites);
            al.add(ses);
        }
        return al;
    }

    public static String MassSerialize(ArrayList al) {
        String serialized = "";
        for (int i = 0; i < al.size(); i++) {
            // Any element that is not a SearchEngineSites throws ClassCastException here.
            serialized += ((SearchEngineSites) al.get(i)).Serialize();
            if (i + 1 < al.size()) serialized += "#ssls#";
        }
        return serialized;
    }


    public void DeSerialize(String toDeSerialize) {
        // A limit of -1 keeps trailing empty fields, so "a#ssvs#b#ssvs#" gives three parts with
        // iconUrl "" instead of two parts.
        String[] separatedOnce = toDeSerialize.split("#ssvs#", -1);
        // A piece with fewer than three fields leaves all fields unchanged.
        if (separatedOnce.length > 2) {
            name = separatedOnce[0];
            url = separatedOnce[1];
            iconUrl = separatedOnce[2];
        }
    }

    public String Serialize() {
        return name + "#ssvs#" + url + "#ssvs#" + iconUrl;
    }


    @Override
    public String toString() {
        return url;
    }
}
