/*
 * Adapter that lists UsbDeviceInfo entries, one row each with a text line and a remove button. It
 * uses the view-holder pattern: each row view carries its holder as a tag, so recycled rows skip
 * the findViewById lookups.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvoria.ndsilite.R;

import java.util.List;

public class VidPidAdapter extends ArrayAdapter<UsbDeviceInfo> {
    private int layoutResource;

    private Context context;
    private List items;

    public VidPidAdapter(Context context, int layoutResource, List items) {
        super(context, layoutResource, items);
        this.layoutResource = layoutResource;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity, because its layout inflater is used here.
            itemView = ((Activity)context).getLayoutInflater().inflate(layoutResource, parent, false);

            holder = new ViewHolder();
            holder.item = (UsbDeviceInfo)items.get(position);
            holder.removeButton = (ImageButton)itemView.findViewById(R.id.remove_vidpid);
            // Tagging the button with the row's entry lets a click handler on it read back which
            // device to remove.
            holder.removeButton.setTag(holder.item);
            holder.vidPidText = (TextView)itemView.findViewById(R.id.vidpid);

            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder)itemView.getTag();
            // A recycled row still holds the entry of the position it showed before, so both the
            // holder and the button tag are rebound here.
            holder.item = (UsbDeviceInfo)items.get(position);
            holder.removeButton.setTag(holder.item);
        }

        holder.vidPidText.setText(holder.item.describe());

        return itemView;
    }

    public static class ViewHolder {
        UsbDeviceInfo item;
        ImageButton removeButton;
        TextView vidPidText;
    }
}
