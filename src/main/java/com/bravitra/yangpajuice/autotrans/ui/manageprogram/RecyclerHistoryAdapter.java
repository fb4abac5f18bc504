/*
 * RecyclerView adapter for a program's detail rows, each inflated from historyitem. The first text
 * view shows the detail's name, and the second lists its episode, its resolution and Y or N for
 * whether an add date and a remove date are set. Callers fill the list through removeAll and
 * addItem, which do not notify, so they must call notifyDataSetChanged afterwards.
 */
package com.bravitra.yangpajuice.autotrans.ui.manageprogram;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.yangpajuice.autotrans.R;
import com.bravitra.yangpajuice.autotrans.item.ProgramDetailItem;

import java.util.ArrayList;

public class RecyclerHistoryAdapter extends RecyclerView.Adapter<RecyclerHistoryAdapter.ItemViewHolder> {
    /**
     * Owned by the adapter and starts empty, so getItemCount is 0 until items are added.
     */
    private ArrayList<ProgramDetailItem> listData = new ArrayList<>();

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.historyitem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.onBind(listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    void addItem(ProgramDetailItem data) {
        listData.add(data);
    }

    void removeAll() {
        listData.clear();
    }

    /**
     * An inner class holding the two text views found once per inflated row, so binding does not
     * look them up again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView1;
        private TextView textView2;

        ItemViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.textView1);
            textView2 = itemView.findViewById(R.id.textView2);
        }

        void onBind(ProgramDetailItem data) {
            textView1.setText(data.getName());
            // A date counts as present only when it is non-null and non-empty; for example, an add
            // date of "" gives N.
            String addedYN = data.getAddDate() != null && data.getAddDate().length() > 0 ? "Y" : "N";
            String removedYN = data.getRemoveDate() != null && data.getRemoveDate().length() > 0 ? "Y" : "N";
            textView2.setText("회차:" + data.getEpisode() + " 해상도:" + data.getResolution() + " 추가:" + addedYN + " 삭제:" + removedYN);
        }
    }
}
