/*
 * Builds list rows in one of three layouts, chosen by the type fixed at construction. Type 0 shows
 * a Bluetooth device's name and address. Type 1 shows a Session as a summary line plus a short
 * date and time. Any other type shows a color swatch made from a Byte item. Each item is cast to
 * the class its type expects, so the list contents must match the adapter type.
 */
package app.clan.ui;

import ads.DisplayUtils;
import ads.Session;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import software.torrozo.orborous.R;

public final class DeviceLogAdapter extends ArrayAdapter {
    public final int type;

    public DeviceLogAdapter(Context context, int resource, int type) {
        super(context, resource);
        this.type = type;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (this.type) {
            case 0:
                // A recycled convertView is reused as it is, and inflation happens only when it is
                // null. Because the type never changes, recycled views always come from the same
                // layout.
                if (convertView == null) {
                    view = ((LayoutInflater) this.getContext().getSystemService("layout_inflater")).inflate(R.layout.row, parent, false);
                }

                TextView titleView = (TextView) view.findViewById(R.id.title);
                BluetoothDevice device = (BluetoothDevice) this.getItem(position);
                titleView.setText(device.getName() + " (" + device.getAddress() + ")");
                return view;
            case 1:
                if (convertView == null) {
                    view = ((LayoutInflater) this.getContext().getSystemService("layout_inflater")).inflate(R.layout.row_logdetails, parent, false);
                }

                TextView infoView = (TextView) view.findViewById(R.id.dt);
                TextView timeView = (TextView) view.findViewById(R.id.level);
                Session session = (Session) this.getItem(position);
                String text = session.title + " (" + session.level + ") " + session.note;
                // The owner part is added only for a positive count. For example, title "A", level
                // 3, note "x", owner "B" and count 2 give "A (3) x ~ B (2)". With count 0 the text
                // ends at "x".
                if (session.count > 0) {
                    text = text + " ~ " + session.owner + " (" + session.count + ")";
                }

                infoView.setText(text);
                // Style value 3 is DateFormat.SHORT for both the date and the time, formatted for
                // the device's default locale.
                DateFormat format = DateFormat.getDateTimeInstance(3, 3, Locale.getDefault());
                Date lastUsed = session.lastUsed;
                String timeText;
                // A session that was never used has a null lastUsed and shows "???" instead of a
                // time.
                if (lastUsed != null) {
                    timeText = format.format(lastUsed);
                } else {
                    timeText = "???";
                }

                timeView.setText(timeText);
                return view;
            default:
                if (convertView == null) {
                    view = ((LayoutInflater) this.getContext().getSystemService("layout_inflater")).inflate(R.layout.xx, parent, false);
                }

                // The item must be a Byte, which DisplayUtils.toColor turns into the background
                // color of the op view.
                view.findViewById(R.id.op).setBackgroundColor(DisplayUtils.toColor((Byte) this.getItem(position)));
                return view;
        }
    }
}
