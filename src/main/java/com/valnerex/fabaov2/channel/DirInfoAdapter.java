/*
 * Base adapter for grids of named images. Subclasses supply the count, and the image path and name
 * for each position. getView fills a recycled or newly inflated dir_info cell with them. The
 * shared ImageLoader loads the image asynchronously from the server's media root joined with the
 * subclass's path.
 */
package com.valnerex.fabaov2.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnerex.fabaov2.R;

/**
 * Cells of the dir_list grids: an image from the server's media paths and a name below it.
 */
public abstract class DirInfoAdapter extends BaseAdapter {
    private Context context;

    public DirInfoAdapter(Context context) {
        this.context = context;
    }

    /** The image's path under the server's /cymevan/. */
    protected abstract String getImage(int position);

    protected abstract String getName(int position);

    /**
     * Returns no item, so click handlers look up their data by position in their own list, as
     * AudioDirListActivity does.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a cell only when the grid has no recycled one to pass back; a reused cell gets
        // both its image and its title set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dir_info, parent, false);
        }
        ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/cymevan/" + getImage(position),
                (ImageView) convertView.findViewById(R.id.image));
        ((TextView) convertView.findViewById(R.id.title)).setText(getName(position));
        return convertView;
    }
}
