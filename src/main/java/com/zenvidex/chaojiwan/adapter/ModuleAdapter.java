/*
 * Displays moment modules as rows of picture, name and content. A ViewHolder stored in the view
 * tag means child lookups happen only when a row is first inflated.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.user.Moments;

import java.util.ArrayList;
import java.util.List;

public class ModuleAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount returns 0 until setModules supplies data.
     */
    private List<Moments.Module> modules = new ArrayList<>();
    private LayoutInflater inflater;

    public ModuleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setModules(List<Moments.Module> modules) {
        this.modules = modules;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int i) {
        return modules.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated against the parent without attaching, so the row gets the parent's layout
            // parameters while the list adds the row itself.
            view = inflater.inflate(R.layout.list_item_moments_module, viewGroup, false);
            holder.picture = (SmartImageView) view.findViewById(R.id.module_pic);
            holder.title = (TextView) view.findViewById(R.id.module_title);
            holder.content = (TextView) view.findViewById(R.id.module_content);
            view.setTag(holder);
        } else {
            // A recycled view carries the holder set when it was first inflated.
            holder = (ViewHolder) view.getTag();
        }

        Moments.Module module = modules.get(i);
        // All three fields are written on every bind, so nothing from the recycled row's previous
        // item remains.
        holder.picture.setImageUrl(module.pic);
        holder.title.setText(module.name);
        holder.content.setText(module.content);
        return view;
    }

    public static class ViewHolder {
        public SmartImageView picture;
        public TextView title;
        public TextView content;
    }
}
