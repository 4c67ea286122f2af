/*
 * ArrayAdapter that shows each CertificateInfo as one TextView of three lines (name, policy,
 * expiry time) and enables or disables that view by the item's expiry marker.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CertListAdapter extends ArrayAdapter<CertificateInfo> {
    private final int layoutId;

    public CertListAdapter(Context context, int layoutId, ArrayList<CertificateInfo> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the root of layoutId is a TextView; a recycled view is reused as it is,
        // and only its text and enabled state are reset.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        CertificateInfo item = getItem(position);
        // EXPIRED_IMG must hold an Integer: a null value fails on unboxing and any other type
        // fails the cast; zero or more enables the row, any negative value disables it.
        view.setText(item.get(CertificateInfo.NAME) + "\n" + item.get(CertificateInfo.POLICY)
                + "\n" + item.get(CertificateInfo.EXPIRED_TIME));
        // 만료된 인증서는 흐리게 표시
        view.setEnabled((Integer) item.get(CertificateInfo.EXPIRED_IMG) >= 0);
        return view;
    }
}
