/*
 * Holds one parsed playlist: an optional header and a list of items kept in the order they were
 * added. The constructor is protected, so only the package or a subclass can create instances.
 * toString prints the header, or a placeholder when it is missing, and then one item per line.
 */
package m3u.iptv.parser;

import java.util.LinkedList;
import java.util.List;

public class M3UFile {
    private M3UHead mHeader;
    private List<M3UItem> mItems;

    protected M3UFile(){
        mItems = new LinkedList<>();
    }

    public void setHeader(M3UHead head){
        mHeader = head;
    }

    public M3UHead getHeader(){
        return mHeader;
    }

    public boolean addItem(M3UItem item){
        return mItems.add(item);
    }

    public boolean addItems(List<M3UItem> items){
        return mItems.addAll(items);
    }

    public List<M3UItem> getItems(){
        // Returns the list itself, so changes a caller makes show up in this file.
        return mItems;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (mHeader!=null){
            buf.append(mHeader.toString());
        } else {
            buf.append("No header");
        }
        buf.append('\n');
        for (M3UItem item : mItems){
            buf.append(item.toString());
            buf.append('\n');
        }

        return buf.toString();
    }
}
