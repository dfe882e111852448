/*
 * Holds the settings for one download and packs lists of them into a single string and back.
 * MassSerialize joins each item's Serialize output with one delimiter, and MassDeSerialize splits
 * on it and runs Deserialize on each piece. Field values are separated by a second delimiter, so
 * no value may contain either one.
 */
package info.solretor.filedownloaderpro.downloadmanager.structs;

import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;

import java.util.ArrayList;

public class DownloadStartData {
    final static String deSerializeDelimiter = "#dsdl#";
    final static String deSerializeValuesDelimiter = "#dsdv#";

    public String url = null;
    public String fileName = null;
    public FileTypes fileType = null;
    public String cookie = null;
    public String auth = null;
    public String referer = null;
    public String userAgent = null;
    public long fileSize = 0;
    public DownloadStartDataType type = DownloadStartDataType.none;
    public int status = 0;

    /**
     * Null or empty input gives an empty list, which is also what MassSerialize produces for an
     * empty list. Items too short to parse are still added, with default fields.
     */
    public static ArrayList MassDeSerialize(String deSerializedString) {
        ArrayList resultList = new ArrayList();
        if (deSerializedString == null || deSerializedString.equals(""))
            return resultList;
        String[] itemsArray = deSerializedString.split(deSerializeDelimiter);
        for (String item :itemsArray){
            DownloadStartData downloadStartData = new DownloadStartData();
            downloadStartData.Deserialize(item);
            resultList.add(downloadStartData);
        }
        return resultList;
    }

    public static String MassSerialize(ArrayList arrayList){
        String result = "";
        for (int i = 0; i < arrayList.size(); i ++){
            result += ((DownloadStartData)arrayList.get(i)).Serialize();
            if (i + 1 < arrayList.size())
                result += deSerializeDelimiter;
        }
        return result;
    }

    /**
     * String.split drops the empty piece after Serialize's trailing delimiter, leaving nine
     * fields, and fewer than nine leaves this object unchanged. The type field is not stored, and
     * a bad number or an unknown type name throws.
     */
    public void Deserialize(String deSerializedString) {
        String[] itemsArray = deSerializedString.split(deSerializeValuesDelimiter);
        if (itemsArray.length < 9)
            return;
        this.url = itemsArray[0];
        this.fileName = itemsArray[1];
        this.fileType = itemsArray[2].equals("null") ? null : FileTypes.valueOf(itemsArray[2]);
        this.fileSize = Long.parseLong(itemsArray[3]);
        this.cookie = itemsArray[4];
        this.userAgent = itemsArray[5];
        this.auth = itemsArray[6];
        this.referer = itemsArray[7];
        this.status = Integer.parseInt(itemsArray[8]);
    }

    /**
     * An empty or null cookie, user agent or auth, and a null referer, are replaced by "." in the
     * object itself. Deserialize keeps "." rather than restoring null, and a null url or file name
     * is written as the text null.
     */
    public String Serialize(){
        if (cookie == null || cookie.length() < 1)
            cookie = ".";
        if (userAgent == null || userAgent.length() < 1)
            userAgent = ".";
        if (auth == null || auth.length() < 1)
            auth = ".";
        if (referer == null)
            referer = ".";
        String result = url + deSerializeValuesDelimiter + fileName + deSerializeValuesDelimiter + fileType + deSerializeValuesDelimiter + fileSize + deSerializeValuesDelimiter +
                cookie + deSerializeValuesDelimiter + userAgent + deSerializeValuesDelimiter + auth + deSerializeValuesDelimiter + referer + deSerializeValuesDelimiter + status + deSerializeValuesDelimiter;
        return result;
    }

    @Override
    public String toString() {
        return fileName+" ("+url+")";
    }
}
