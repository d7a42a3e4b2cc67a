/*
 * Fills a list with one row per LabelInfo, showing the item's text next to a remove button that is
 * tagged with that item. Rows are inflated once and then reused, with a ViewHolder kept as the
 * row's tag so later calls skip the findViewById lookups.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvoria.ndsilite.R;

import java.util.List;

public class GaugeListAdapter extends ArrayAdapter<LabelInfo> {

    private int layoutResId;
    private Context context;
    private List items;

    public GaugeListAdapter(Context context, int layoutResourceId, List items) {
        super(context, layoutResourceId, items);

        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    /**
     * context must be an Activity, since the inflater is taken from it. A reused row may have
     * shown another item, so the holder's gauge and the button's tag are reset on every call;
     * otherwise the button would still refer to the old item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;

        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.gauge = (LabelInfo) items.get(position);
            holder.removeButton = (ImageButton) row.findViewById(R.id.remove_gauge);
            holder.removeButton.setTag(holder.gauge);
            holder.name = (TextView) row.findViewById(R.id.gauge_name);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
            holder.gauge = (LabelInfo) items.get(position);
            holder.removeButton.setTag(holder.gauge);
        }

        holder.name.setText(holder.gauge.getText());
        return row;
    }

    public static class ViewHolder {
        LabelInfo gauge;
        ImageButton removeButton;
        TextView name;
    }
}
