/*
 * Adapts a list of date strings to a ListView, one TextView row each. Rows are inflated once and
 * reused through a ViewHolder kept in the row's tag. Each row's TextView carries its date string
 * under R.id.tag_position and shares one click listener from the caller, which reads that tag back
 * to learn which date was tapped.
 */
package com.zaltevel.conveyancesecurity.datechoose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;

import java.util.List;

public class AdapterChooseDate extends BaseAdapter {
    private Context mcontext;
    private List<String> mlist;
    private View.OnClickListener mOnclickListener;
    private LayoutInflater mInflater;

    public AdapterChooseDate(Context context, List<String> list, View.OnClickListener listenerClick) {
        super();
        mcontext = context;
        mlist = list;
        mOnclickListener = listenerClick;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the date string; the date reaches listeners through the
        // view tag instead.
        return position;
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView adapter_tv_date;
        // A new row is inflated and its TextView cached in a ViewHolder; a recycled row gets the
        // TextView from its tag without another findViewById.
        if (convertView == null) {
            ViewHolder viewholder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_date, null);
            adapter_tv_date = (TextView) convertView.findViewById(R.id.adapter_tv_date);
            viewholder.adapter_tv_date = adapter_tv_date;
            convertView.setTag(viewholder);
        } else {
            ViewHolder viewholder = (ViewHolder) convertView.getTag();
            adapter_tv_date = viewholder.adapter_tv_date;
        }

        adapter_tv_date.setText(mlist.get(position));
        // The tag keyed tag_position holds the date text, not the position; the click listener
        // reads it back as the chosen value.
        adapter_tv_date.setTag(R.id.tag_position, mlist.get(position));

        // The same listener instance serves every row, so the tag is the only thing telling rows
        // apart.
        adapter_tv_date.setOnClickListener(mOnclickListener);

        return convertView;
    }

    private class ViewHolder {
        private TextView adapter_tv_date;

    }
}
