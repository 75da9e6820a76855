package net.callalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.callalin.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;

public class SelectedPhotoAdapter extends BaseAdapter {

    private ArrayList<String> mEntries = new ArrayList<String>();
    private LayoutInflater mLayoutInflater;
    private ImageLoader imageLoader;

    public SelectedPhotoAdapter(Context myContext, ArrayList<String> entries, ImageLoader imageLoader) {
        try {
            mEntries = entries;
            this.imageLoader = imageLoader;
            mLayoutInflater = (LayoutInflater)
                    myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public int getCount() {
        // If the constructor was given null, size() throws, the exception is logged and 0 is
        // returned, so the list shows no rows.
        int count = 0;
        try {
            count = mEntries.size();
        } catch (Exception x) {
            Logger.error(x);
        }
        return count;
    }

    @Override
    public Object getItem(int pos) {
        Object tempObject = null;
        try {
            // An out-of-range position throws inside the try, so the caller gets null after
            // logging.
            tempObject = mEntries.get(pos);
        } catch (Exception x) {
            Logger.error(x);
        }
        return tempObject;
    }

    public Object getLastItem() {
        Object tempObject = null;
        try {
            // With an empty list this asks for index -1, which throws; the caller then gets null
            // rather than an exception.
            tempObject = mEntries.get(getCount() - 1);
        } catch (Exception x) {
            Logger.error(x);
        }
        return tempObject;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        RelativeLayout itemView = null;
        try {
            itemView = (RelativeLayout)
                    mLayoutInflater.inflate(R.layout.uploaded_photo, viewGroup, false);
            String photoPath = mEntries.get(position);
            ImageView sharedImage = (ImageView) itemView.findViewById(R.id.sharedImage);
            TextView imageInfo = (TextView) itemView.findViewById(R.id.imageInfo);
            ImageView closeImg = (ImageView) itemView.findViewById(R.id.closeImg);

            // Takes the text after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with
            // no slash gives lastIndexOf -1, start 0, and so the whole path.
            String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1, photoPath.length());
            imageInfo.setText(fileName);

            imageLoader.displayImage( "file://" + photoPath, sharedImage);

            final RelativeLayout finalItemView = itemView;
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position this row was built for, then
                    // notifyDataSetChanged makes the list rebuild its rows from the shorter list;
                    // the row is also hidden at once.
                    mEntries.remove(position);
                    notifyDataSetChanged();
                    finalItemView.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            Logger.error(ex);
            // Any failure while building the row returns null instead of a half-filled view.
            itemView = null;
        }
        return itemView;
    }
}
