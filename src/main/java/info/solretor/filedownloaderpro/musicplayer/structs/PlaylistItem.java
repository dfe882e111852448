/*
 * Holds one playlist entry as a file path and turns whole lists of entries into, and back from, a
 * single string whose entries are joined by the #pils# separator.
 */
package info.solretor.filedownloaderpro.musicplayer.structs;

import java.util.ArrayList;

public class PlaylistItem {
    public String filePath = "";

    public PlaylistItem(){

    }


    public static ArrayList MassDeSerialize(String data){
        ArrayList<PlaylistItem> items = new ArrayList <PlaylistItem>();

        // Null or empty input gives an empty list; otherwise each piece that split returns becomes
        // one item holding that piece as its path.
        if (data != null && !data.equals("")) {
            String[] itemArray = data.split("#pils#");
            for(String def:itemArray){
                PlaylistItem pi = new PlaylistItem();
                pi.DeSerialize(def);
                items.add(pi);
            }
        }

        return items;
    }


    public static String MassSerialize(ArrayList<PlaylistItem> items){
        String serialData = "";
        for(int i = 0; i < items.size(); i++){
            PlaylistItem pila = items.get(i);
            serialData += pila.Serialize();

            // The separator goes only between items, so paths a and b give a#pils#b, and an empty
            // list gives an empty string.
            if (i+1 < items.size()) {
                serialData += "#pils#";
            }
        }

        return serialData;
    }

    public void DeSerialize(String data) {
        filePath = data;
    }

    public String Serialize(){
        return filePath;
    }

    @Override
    public String toString(){
        return filePath;
    }

}
