/*
 * BaseAdapter that shows ProgramItem names in rows inflated from listview_item, with the date
 * label always blank. It wraps the list it is given and reuses recycled row views when the list
 * view passes them back. The row count is the list size read once in the constructor.
 */
package com.bravitra.yangpajuice.autotrans.ui.manageprogram;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravitra.yangpajuice.autotrans.R;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;

import java.util.ArrayList;

public class ProgramListAdapter extends BaseAdapter {
    private static final String LOG_TAG = "ProgramListAdapter";

    LayoutInflater inflater = null;
    private ArrayList<ProgramItem> m_oData = null;
    /**
     * Set only in the constructor, so later additions or removals in the list do not change
     * getCount.
     */
    private int nListCnt = 0;

    public ProgramListAdapter(ArrayList<ProgramItem> _oData) {
        m_oData = _oData ;
        // The list must not be null here, because its size is read right away.
        nListCnt = m_oData.size() ;
    }

    @Override
    public int getCount() {
        Log.i(LOG_TAG, "getCount");
        return nListCnt;
    }

    @Override
    public Object getItem(int position) {
        if(m_oData == null)
            return null;

        return m_oData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        // A null convertView means no recycled row is available; the inflater is fetched once from
        // the parent's context and kept for later rows.
        if(convertView == null) {
            if (inflater == null) {
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            convertView = inflater.inflate(R.layout.listview_item, parent, false);
        }

        // 멤버 변수 참조
        ProgramItem oData = m_oData.get(position);

        TextView tvName = convertView.findViewById(R.id.lblProgramName) ;
        TextView tvDate = convertView.findViewById(R.id.textDate);

        tvName.setText(oData.getName());
        // Cleared on every bind so a reused row does not show text from an earlier item.
        tvDate.setText("");

        return convertView;
    }
}
