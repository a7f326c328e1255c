/*
 * Adapter for the category panel: one simple_list_item_1 text row per entry of the current
 * JygType. The row count comes from child and the text from name, so name needs at least as many
 * entries as child. setTypeList only swaps the data; the caller must still call
 * notifyDataSetChanged to refresh the list.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.jiuyuangou.bean.JygType;

/**
 * 分类面板的列表，每行一个分类名
 */
public class TypeAdapter extends BaseAdapter {

    private Context mContext;
    private JygType mType;

    public TypeAdapter(Context context, JygType type) {
        mContext = context;
        mType = type;
    }

    public void setTypeList(JygType type) {
        mType = type;
    }

    @Override
    public int getCount() {
        // A null type gives an empty list instead of failing.
        return mType == null ? 0 : mType.child.size();
    }

    @Override
    public Object getItem(int position) {
        return mType.name.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // A recycled row is reused, and only its text is replaced.
        if (view == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        view.setText(mType.name.get(position));
        return view;
    }
}
