/*
 * Builds the gauge views for one dashboard screen from a list of GaugeSlot records held in static
 * fields of MainActivity. When that list is empty, onCreateView waits for the first layout pass
 * that reports the fragment's size. initDashLayout then computes seven slot rectangles for the
 * current orientation, writes them to the activity's private preferences and reads them back into
 * the list, and a main-thread Handler message calls populateContainer. populateContainer clears
 * the container and adds one view per slot, choosing the view class from the slot type and the
 * label and range from params, adjusts or gpsParams according to the slot index. populateContainer
 * loops up to MainActivity.dashCount, which initDashLayout sets to the number of slots it reads
 * back.
 */
package app.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.gauge.GaugeView;
import app.gauge.GaugeView2;
import app.gauge.GaugeView3;

import com.renvoria.ndsilite.MainActivity;
import com.renvoria.ndsilite.R;

public class DashboardFragment extends Fragment {

    /**
     * The Handler is bound to the main looper, so the rebuild runs on the UI thread in a later
     * turn of the message loop, after the layout-change callback that sent message 1 has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message input) {
            // Only what == 1 is handled; any other code falls through the switch and does nothing.
            switch (input.what) {
                case 1:
                    // A fragment that has left its activity meanwhile has nothing to rebuild.
                    if (getActivity() == null)
                        break;
                    // The container is looked up on the activity, and populateContainer searches
                    // again from the root view, so R.id.dashcontainer must be in the activity's
                    // current hierarchy when the message arrives.
                    RelativeLayout dashCont = getActivity().findViewById(R.id.dashcontainer);
                    View v = dashCont.getRootView();
                    populateContainer(v);
                    break;
            }
        }
    };

    /**
     * Takes the measured width pw and height ph of the fragment view in pixels and replaces the
     * static slot list. Each slot is written under keys built from a prefix, a field name and the
     * slot number (LD1X2 is the x of landscape slot 2), and then read back in slot order. apply
     * updates the in-memory preferences at once, so the reads see the values just written.
     */
    private void initDashLayout(int pw, int ph) {
        int orientation = getResources().getConfiguration().orientation;
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);

        // The list is cleared first, so if pw is 0 it stays empty and the listener in onCreateView
        // tries again on the next layout pass.
        MainActivity.dash1Gauges.clear();
        // Landscape is above ORIENTATION_PORTRAIT, so it takes this branch; portrait and undefined
        // (0) take the else branch.
        if (orientation > Configuration.ORIENTATION_PORTRAIT) {
            SharedPreferences.Editor edit = prefs.edit();

            if (pw > 0) {
                // Landscape has a row of three type 0 gauges, each a third of the width and a
                // quarter of the height. Below it is a row of three square type 2 dials, and a
                // full-width type 1 bar takes the bottom tenth. The count stored here bounds the
                // read-back loop.
                edit.putInt("GaugesDash1L", 7);
                //gauge 1
                edit.putInt("LD1Index0", 8);
                edit.putInt("LD1Type0", 0);
                edit.putFloat("LD1X0", 0);
                edit.putFloat("LD1Y0", 0);
                edit.putInt("LD1Width0", pw/3);
                edit.putInt("LD1Height0", ph/4);
                //gauge 2
                edit.putInt("LD1Index1", 7);
                edit.putInt("LD1Type1", 0);
                // X uses float division but width uses int division, so with pw=1000 slot 1 starts
                // at 333.33 and is 333 wide.
                edit.putFloat("LD1X1", (pw/3f));
                edit.putFloat("LD1Y1", 0);
                edit.putInt("LD1Width1", pw/3);
                edit.putInt("LD1Height1", ph/4);
                //gauge 3
                edit.putInt("LD1Index2", 1);
                edit.putInt("LD1Type2", 0);
                edit.putFloat("LD1X2", (pw/3f*2));
                edit.putFloat("LD1Y2", 0);
                edit.putInt("LD1Width2", pw/3);
                edit.putInt("LD1Height2", ph/4);
                //c1
                int cSize = pw/3;
                int miniSize = ph - ph/10 - ph/4;
                if (cSize > miniSize) { cSize = miniSize; }
                edit.putInt("LD1Index3", 13);
                edit.putInt("LD1Type3", 2);
                // Dials start at x 0, pw/3 and 2pw/3, in line with the top-row gauges, so a
                // clamped cSize leaves space to the right of each dial.
                edit.putFloat("LD1X3", 0);
                edit.putFloat("LD1Y3", ph/4f);
                edit.putInt("LD1Width3", cSize);
                edit.putInt("LD1Height3", cSize);
                //c2
                edit.putInt("LD1Index4", 0);
                edit.putInt("LD1Type4", 2);
                edit.putFloat("LD1X4", (pw/3f));
                edit.putFloat("LD1Y4", ph/4f);
                edit.putInt("LD1Width4", cSize);
                edit.putInt("LD1Height4", cSize);
                //c3
                edit.putInt("LD1Index5", 6);
                edit.putInt("LD1Type5", 2);
                edit.putFloat("LD1X5", (pw/3f*2));
                edit.putFloat("LD1Y5", ph/4f);
                edit.putInt("LD1Width5", cSize);
                edit.putInt("LD1Height5", cSize);
                // Slot 6 is the type 1 bar. With ph=800 its top is 800-80=720 and its height
                // ph/10=80, so it reaches the bottom edge.
                edit.putInt("LD1Index6", 3);
                edit.putInt("LD1Type6", 1);
                edit.putFloat("LD1X6", 0);
                edit.putFloat("LD1Y6", ph - ph/10f);
                edit.putInt("LD1Width6", pw);
                edit.putInt("LD1Height6", ph/10);
                edit.apply();

                // dashCount comes from the stored count (7 here). A missing key would make getInt
                // or getFloat fill that slot field with 0.
                MainActivity.dashCount = prefs.getInt("GaugesDash1L", 0);
                for (int i = 0;i < MainActivity.dashCount; i++ ) {
                    MainActivity.dash1Gauges.add(new GaugeSlot(prefs.getInt("LD1Index" + i,0), prefs.getInt("LD1Type" + i,0),
                            prefs.getFloat("LD1X" + i, 0), prefs.getFloat("LD1Y" + i,0),
                            prefs.getInt("LD1Width" + i,0), prefs.getInt("LD1Height" + i,0)));
                }
            }
        } else {
            SharedPreferences.Editor edit = prefs.edit();

            if (pw > 0) {
                // Portrait has a square block of four type 2 dials in two columns at the top, two
                // type 0 gauges side by side below it, and a full-width type 1 bar at the bottom.
                edit.putInt("GaugesDash1P", 7);
                //c1
                int cSize;
                // The dial block side cSize is the full width when 81% of the height exceeds it,
                // and otherwise 80% of the height. With pw=800 and ph=1200, 972 > 800 gives
                // cSize=800 and 400 px dials. With pw=1000, 972 ≤ 1000 gives cSize=960 and 480 px
                // dials.
                if (ph * 0.81 > pw) {
                    cSize = pw;
                } else {
                    cSize = (int) (ph * 0.80);
                }
                edit.putInt("PD1Index0", 0);
                edit.putInt("PD1Type0", 2);
                edit.putFloat("PD1X0", 0);
                edit.putFloat("PD1Y0", 0);
                edit.putInt("PD1Width0", cSize/2);
                edit.putInt("PD1Height0", cSize/2);
                //c2
                edit.putInt("PD1Index1", 6);
                edit.putInt("PD1Type1", 2);
                // Right-column dials are pinned to the right edge. With pw=1000 and cSize=960 they
                // start at 1000-480=520, which leaves a 40 px gap after the left column ends at
                // 480.
                edit.putFloat("PD1X1", pw - (cSize/2f));
                edit.putFloat("PD1Y1", 0);
                edit.putInt("PD1Width1", cSize/2);
                edit.putInt("PD1Height1", cSize/2);
                //c3
                edit.putInt("PD1Index2", 1);
                edit.putInt("PD1Type2", 2);
                edit.putFloat("PD1X2", 0);
                edit.putFloat("PD1Y2", cSize/2f);
                edit.putInt("PD1Width2", cSize/2);
                edit.putInt("PD1Height2", cSize/2);
                //c4
                edit.putInt("PD1Index3", 4);
                edit.putInt("PD1Type3", 2);
                edit.putFloat("PD1X3", pw - (cSize/2f));
                edit.putFloat("PD1Y3", cSize/2f);
                edit.putInt("PD1Width3", cSize/2);
                edit.putInt("PD1Height3", cSize/2);
                //gauge 1
                edit.putInt("PD1Index4", 13);
                edit.putInt("PD1Type4", 0);
                edit.putFloat("PD1X4", 0);
                edit.putFloat("PD1Y4", cSize);
                edit.putInt("PD1Width4", pw/2);
                edit.putInt("PD1Height4", (int) ((ph - cSize) * 0.75));
                //gauge 2
                edit.putInt("PD1Index5", 203);
                edit.putInt("PD1Type5", 0);
                edit.putFloat("PD1X5", pw/2f);
                edit.putFloat("PD1Y5", cSize);
                edit.putInt("PD1Width5", pw/2);
                edit.putInt("PD1Height5", (int) ((ph - cSize) * 0.75));
                edit.putInt("PD1Index6", 15);
                edit.putInt("PD1Type6", 1);
                edit.putFloat("PD1X6", 0);
                // The bar starts right below the gauges and takes the remaining 25%. Continuing
                // the example, y=(int)(800+300)=1100 and height=(int)(400*0.25)=100, ending at
                // 1200.
                edit.putFloat("PD1Y6", (int) (cSize + ((ph - cSize) * 0.75)));
                edit.putInt("PD1Width6", pw);
                edit.putInt("PD1Height6", (int) ((ph - cSize) * 0.25));
                edit.apply();

                // This is the same read-back as the landscape branch, using the PD1 keys and the
                // portrait count.
                MainActivity.dashCount = prefs.getInt("GaugesDash1P", 0);
                for (int i = 0;i < MainActivity.dashCount; i++ ) {
                    MainActivity.dash1Gauges.add(new GaugeSlot(prefs.getInt("PD1Index" + i,0), prefs.getInt("PD1Type" + i,0),
                            prefs.getFloat("PD1X" + i, 0), prefs.getFloat("PD1Y" + i,0),
                            prefs.getInt("PD1Width" + i,0), prefs.getInt("PD1Height" + i,0)));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dash_1_frag, container, false);

        // A non-empty static list means slots were already computed, so the views are built at
        // once. Otherwise building waits for the first layout with a real size, because the
        // freshly inflated view has none yet.
        if (MainActivity.dash1Gauges.size() == 0) {
            v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The list is checked again because the listener stays registered and fires on
                    // every layout change. Once a pass has produced slots, later passes do
                    // nothing.
                    if (MainActivity.dash1Gauges.size() == 0) {
                        int width = right - left;
                        int height = bottom - top;

                        initDashLayout(width, height);
                        // The views are added from a handler message rather than here, so the
                        // container is not changed inside this layout callback.
                        handler.obtainMessage(1, 1, -1).sendToTarget();
                    }
                }
            });
        } else {
            // Here v is the just-inflated view, so populateContainer finds the container in it
            // directly.
            populateContainer(v);
        }

        return v;
    }

    /**
     * Accepts any view whose hierarchy contains R.id.dashcontainer. Removing all children first
     * lets it run repeatedly without duplicating gauges. It reads slot i for each i below
     * MainActivity.dashCount, so that count must not exceed the list size.
     */
    public void populateContainer(View v) {
        View dashGaugeBox;
        RelativeLayout dashCont = v.findViewById(R.id.dashcontainer);

        dashCont.removeAllViews();
        for (int i = 0; i < MainActivity.dashCount; i++) {
            // The type picks the view class: 0 is GaugeView, 1 is GaugeView2, and any other value
            // (2 in the layouts above) is GaugeView3.
            if (MainActivity.dash1Gauges.get(i).getType() == 0) {
                dashGaugeBox = new GaugeView(getActivity());
                GaugeView gaugeView = (GaugeView) dashGaugeBox;
                gaugeView.setPosition(MainActivity.dash1Gauges.get(i).getX(), MainActivity.dash1Gauges.get(i).getY());
                gaugeView.setSize(MainActivity.dash1Gauges.get(i).getWidth(), MainActivity.dash1Gauges.get(i).getHeight());
                // The index selects the data source. Below 100 it indexes params directly; 100–199
                // selects adjusts[index - 100] and marks the view as a register; 200 and up
                // selects gpsParams[index - 200]. Only params entries supply the three clamp and
                // averaging flags.
                if (MainActivity.dash1Gauges.get(i).getIndex() < 100) {
                    gaugeView.setRange(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getFloor(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getThreshold(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getCeiling());
                    gaugeView.setName(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getLabel());
                    gaugeView.setShownRecords(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].isClampMin(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].isClampMax(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].isAveraging());
                } else if (MainActivity.dash1Gauges.get(i).getIndex() < 200) {
                    gaugeView.setRegister(true);
                    gaugeView.setName(MainActivity.adjusts[MainActivity.dash1Gauges.get(i).getIndex() - 100].getTitle());
                } else {
                    gaugeView.setRange(MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getFloor(),
                            MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getThreshold(),
                            MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getCeiling());
                    gaugeView.setName(MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getLabel());
                }
                gaugeView.setTransparent(true);
                gaugeView.reload();
            } else if (MainActivity.dash1Gauges.get(i).getType() == 1) {
                dashGaugeBox = new GaugeView2(getActivity());
                GaugeView2 gaugeView2 = (GaugeView2) dashGaugeBox;
                // GaugeView2 gets the same slot fields as GaugeView, using setMarkers in place of
                // setShownRecords and refresh in place of reload.
                gaugeView2.setPosition(MainActivity.dash1Gauges.get(i).getX(), MainActivity.dash1Gauges.get(i).getY());
                gaugeView2.setSize(MainActivity.dash1Gauges.get(i).getWidth(), MainActivity.dash1Gauges.get(i).getHeight());
                if (MainActivity.dash1Gauges.get(i).getIndex() < 100) {
                    gaugeView2.setRange(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getFloor(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getThreshold(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getCeiling());
                    gaugeView2.setName(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getLabel());
                    gaugeView2.setMarkers(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].isClampMin(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].isClampMax(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].isAveraging());
                } else if (MainActivity.dash1Gauges.get(i).getIndex() < 200) {
                    gaugeView2.setRegister(true);
                    gaugeView2.setName(MainActivity.adjusts[MainActivity.dash1Gauges.get(i).getIndex() - 100].getTitle());
                } else {
                    gaugeView2.setRange(MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getFloor(),
                            MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getThreshold(),
                            MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getCeiling());
                    gaugeView2.setName(MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getLabel());
                }
                gaugeView2.setTransparent(true);
                gaugeView2.refresh();
            } else {
                dashGaugeBox = new GaugeView3(getActivity());
                GaugeView3 gaugeView3 = (GaugeView3) dashGaugeBox;
                // GaugeView3 takes the slot's x and y through setOffset. Its index checks test
                // 200-and-up before the adjusts case, but they select the same sources as the
                // branches above.
                gaugeView3.setOffset(MainActivity.dash1Gauges.get(i).getX(), MainActivity.dash1Gauges.get(i).getY());
                gaugeView3.setSize(MainActivity.dash1Gauges.get(i).getWidth(), MainActivity.dash1Gauges.get(i).getHeight());
                if (MainActivity.dash1Gauges.get(i).getIndex() < 100) {
                    gaugeView3.setRange(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getFloor(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getThreshold(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getCeiling());
                    gaugeView3.setName(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getLabel());
                    gaugeView3.setRecVisibility(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].isClampMin(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].isClampMax(),
                            MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].isAveraging());
                } else if (MainActivity.dash1Gauges.get(i).getIndex() >= 200) {
                    gaugeView3.setRange(MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getFloor(),
                            MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getThreshold(),
                            MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getCeiling());
                    gaugeView3.setName(MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex() - 200].getLabel());
                } else {
                    gaugeView3.setRegister(true);
                    gaugeView3.setName(MainActivity.adjusts[MainActivity.dash1Gauges.get(i).getIndex() - 100].getTitle());
                }
                gaugeView3.setTransparent(true);
                gaugeView3.refresh();
            }

            // Inserting at position i keeps the container's child order equal to slot order.
            dashCont.addView(dashGaugeBox, i);
        }
    }
}
