/*
 * Holds a tile colour as four ARGB integers and turns a whole name-to-colour map into one string
 * and back, with #ddvs# between fields and #ddls# after each entry.
 */
package info.solretor.filedownloaderpro.home.structs;

import java.util.HashMap;
import java.util.Map;

// A domain's tile colour; kept as "name#ddvs#a#ddvs#r#ddvs#g#ddvs#b#ddls#" entries.
public class DomainDetails {
    public int bgColorAlpha;
    public int bgColorRed;
    public int bgColorGreen;
    public int bgColorBlue;

    /**
     * Null data gives an empty map. An entry with fewer than five fields, or with a field that is
     * not an integer, is skipped, and the rest are still read. For example,
     * "a.com#ddvs#255#ddvs#1#ddvs#2#ddvs#3#ddls#" gives a.com with alpha 255 and RGB 1, 2, 3. If a
     * name repeats, the later entry wins.
     */
    public static HashMap<String, DomainDetails> MassDeSerialize(String data) {
        HashMap<String, DomainDetails> map = new HashMap<String, DomainDetails>();
        if (data == null)
            return map;
        for (String entry : data.split("#ddls#")) {
            String[] parts = entry.split("#ddvs#");
            if (parts.length < 5)
                continue;
            try {
                DomainDetails details = new DomainDetails();
                details.bgColorAlpha = Integer.parseInt(parts[1]);
                details.bgColorRed = Integer.parseInt(parts[2]);
                details.bgColorGreen = Integer.parseInt(parts[3]);
                details.bgColorBlue = Integer.parseInt(parts[4]);
                map.put(parts[0], details);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Every entry ends with #ddls#, in HashMap iteration order, and an empty map gives an empty
     * string. MassDeSerialize reads this form back.
     */
    public static String MassSerialize(HashMap<String, DomainDetails> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, DomainDetails> e : map.entrySet()) {
            DomainDetails d = e.getValue();
            sb.append(e.getKey()).append("#ddvs#").append(d.bgColorAlpha).append("#ddvs#").append(d.bgColorRed)
                    .append("#ddvs#").append(d.bgColorGreen).append("#ddvs#").append(d.bgColorBlue).append("#ddls#");
        }
        return sb.toString();
    }
}
