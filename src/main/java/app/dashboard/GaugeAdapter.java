/*
 * Adapts a list of GaugeItem objects to LinearGauge rows, caching each row's gauge in a ViewHolder
 * stored as the row's tag. getView binds every field of an item to a new or recycled row. The
 * set*At methods change one item and its shown row together, so a later rebind shows the same
 * data. Any View passed to these methods must be a row built by getView, since its tag is cast to
 * ViewHolder.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renvoria.ndsilite.LinearGauge;
import com.renvoria.ndsilite.R;

import java.util.List;

public class GaugeAdapter extends ArrayAdapter {
    private Context context;
    /**
     * This is the same list handed to the superclass, and each access casts its elements to
     * GaugeItem.
     */
    private List items;
    private int layoutRes;

    public GaugeAdapter(Context context, int layoutRes, List objects) {
        super(context, layoutRes, objects);
        this.layoutRes = layoutRes;
        this.context = context;
        this.items = objects;
    }

    /**
     * Redraws the row's gauge without changing its item.
     */
    public void refreshGauge(int index, View view) {
        LinearGauge gauge = ((ViewHolder) view.getTag()).gauge;

        gauge.redraw();
    }

    /**
     * Each setter writes the item first and the gauge second. The caller must pair index with that
     * item's row view, because nothing checks that they belong together.
     */
    public void setAlertAt(int index, boolean newValue, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        LinearGauge gauge = holder.gauge;

        ((GaugeItem) this.items.get(index)).setAlert(newValue);
        gauge.setAlert(newValue);
    }

    public void setMaxValueAt(int index, float newValue, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        LinearGauge gauge = holder.gauge;

        ((GaugeItem) this.items.get(index)).setMaxValue(newValue);
        gauge.setMaxValueRec(newValue);
    }

    public void setMinValueAt(int index, float newValue, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        LinearGauge gauge = holder.gauge;

        ((GaugeItem) this.items.get(index)).setMinValue(newValue);
        gauge.setMinValueRec(newValue);
    }

    public void setTwaValueAt(int index, float newValue, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        LinearGauge gauge = holder.gauge;

        ((GaugeItem) this.items.get(index)).setTwaValue(newValue);
        gauge.setTwaValueRec(newValue);
    }

    public void setValueAt(int index, CharSequence newValue, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        LinearGauge gauge = holder.gauge;

        ((GaugeItem) this.items.get(index)).setValue(newValue);
        gauge.setValue(newValue);
    }

    public void setValueFAt(int index, float newValue, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        LinearGauge gauge = holder.gauge;

        ((GaugeItem) this.items.get(index)).setValueF(newValue);
        gauge.setValueF(newValue);
    }

    public static class ViewHolder {
        LinearGauge gauge;

        public ViewHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity, since it is cast to one to get the inflater.
            convertView = ((Activity) this.context).getLayoutInflater().inflate(this.layoutRes, parent, false);

            holder = new ViewHolder();

            try {
                holder.gauge = convertView.findViewById(R.id.gaugeData);
            } catch (Exception e) {
            }

            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder, and every field is bound again below, so nothing
            // from its previous item remains.
            holder = (ViewHolder) convertView.getTag();
        }

        GaugeItem gaugeItem = (GaugeItem) this.items.get(position);
        holder.gauge.setRange(gaugeItem.getLowRange(), gaugeItem.getDecimals(), gaugeItem.getHighRange());
        holder.gauge.setAlert(gaugeItem.isAlert());
        holder.gauge.setName(gaugeItem.getName());
        holder.gauge.setRecMarkers(gaugeItem.isCompact(), gaugeItem.isFlagged(), gaugeItem.isWide());
        holder.gauge.setMinValueRec(gaugeItem.getMinValue());
        holder.gauge.setMaxValueRec(gaugeItem.getMaxValue());
        holder.gauge.setTwaValueRec(gaugeItem.getTwaValue());
        holder.gauge.setRegister(gaugeItem.isRegister());
        // refresh runs after range, markers and recorded values are set, and before the current
        // value is applied.
        holder.gauge.refresh();
        holder.gauge.setValue(gaugeItem.getValue());

        return convertView;
    }

    /**
     * Does the same as setValueAt, then redraws the gauge at once.
     */
    public void setValueAndRefresh(int index, CharSequence newValue, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        LinearGauge gauge = holder.gauge;

        ((GaugeItem) this.items.get(index)).setValue(newValue);
        gauge.setValue(newValue);
        gauge.redraw();
    }
}
