/*
 * Holds one visited-site history record and converts lists of them to and from a single string,
 * joining the six fields with "#vsvs#" and records with "#vsls#". A null domain or title is
 * written as the text "null" by concatenation and read back as null. setDomain extracts the host
 * part of the url, and toString shows either the url or, for a nonzero actionType, the trimmed
 * text after the first colon.
 */
package info.solretor.filedownloaderpro.browser.structs;

import java.util.ArrayList;

public class VisitedSites {
    public int actionType;
    public String title;
    public String url;
    public String domain;
    public long lastVisitTime;
    public int visitCount;

    public VisitedSites() {
        actionType = 0;
        lastVisitTime = 0;
    }

    public static ArrayList MassDeSerialize(String serialized) {
        ArrayList<VisitedSites> al = new ArrayList<VisitedSites>();
        if (serialized == null || serialized.equals("")) return al;
        String[] separatedSerializedBookmarkSites = serialized.split("#vsls#");
        for (String serializedVisitedSites : separatedSerializedBookmarkSites) {
            VisitedSites vs = new VisitedSites();
            vs.DeSerialize(serializedVisitedSites);
            al.add(vs);
        }
        return al;
    }

    public static String MassSerialize(ArrayList al) {
        String serialized = "";
        for (int i = 0; i < al.size(); i++) {
            serialized += ((VisitedSites) al.get(i)).Serialize();
            if (i + 1 < al.size()) serialized += "#vsls#";
        }
        return serialized;
    }

    public void DeSerialize(String toDeSerialize) {
        String[] separated = toDeSerialize.split("#vsvs#");
        // Records with fewer than six parts are skipped, so the object keeps its defaults; a
        // count, type or time field that is not numeric makes parseInt or parseLong throw
        // NumberFormatException.
        if (separated.length > 5) {
            url = separated[0];
            if (separated[1].equals("null")) domain = null;
            else domain = separated[1];
            if (separated[2].equals("null")) title = null;
            else title = separated[2];
            visitCount = Integer.parseInt(separated[3]);
            actionType = Integer.parseInt(separated[4]);
            lastVisitTime = Long.parseLong(separated[5]);
        }
    }

    public String Serialize() {
        return url + "#vsvs#" + domain + "#vsvs#" + title + "#vsvs#" + visitCount + "#vsvs#" + actionType + "#vsvs#" + lastVisitTime;
    }

    public String setDomain() {
        String d = "none";
        if (url != null) {
            int domainBeginIndex = url.indexOf('/');
            int domainEndIndex = url.indexOf('/', domainBeginIndex + 2);
            if (domainEndIndex > 0) {
                if (url.substring(domainBeginIndex + 2, domainEndIndex) != null) {
                    d = url.substring(domainBeginIndex + 2, domainEndIndex);
                }
            } else {
                if (url.substring(domainBeginIndex + 2) != null) {
                    d = url.substring(domainBeginIndex + 2);
                }
            }
        }
        return d;
    }

    @Override
    public String toString() {
        String uri;
        if (actionType == 0) {
            uri = url;
        } else {
            String tmp = url;
            if (url.length() > tmp.indexOf(":") + 2) {
                uri = tmp.substring(tmp.indexOf(":") + 2).trim();
            } else {
                uri = tmp;
            }

        }
        return uri;
    }
}
