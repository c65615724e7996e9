package com.fensavex.biblia.library.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fensavex.biblia.library.Model.Entitys.ReadItem;

import java.util.List;

/**
 * Muestra cada lectura del día con su título y su texto.
 */
public class ReadAdapter extends ArrayAdapter<ReadItem> {

    public ReadAdapter(Context context, List<ReadItem> items) {
        super(context, android.R.layout.simple_list_item_2, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ReadItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDescription());
        return view;
    }
}
