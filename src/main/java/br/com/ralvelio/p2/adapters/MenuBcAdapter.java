/*
 * Shows a list of strings as list-view rows, each row's TextView holding its string unchanged. A
 * row is inflated only when no recycled view is passed in. Its TextView is then cached in a holder
 * stored as the view's tag, so recycled rows reuse it. The context must be an Activity, because
 * inflation casts it to one.
 */
package br.com.ralvelio.p2.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralvelio.p2.R;

import java.util.List;

public class MenuBcAdapter extends BaseAdapter {

    int layoutResourceId;
    Context context;
    List<String> items = null;

    public MenuBcAdapter(Context context, int layoutResourceId, List<String> items) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they track a row's place in the list and not the string
        // shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuBcHolder holder;

        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);

            holder = new MenuBcHolder();
            holder.descriptionView = (TextView) convertView.findViewById(R.id.txtDescription);

            convertView.setTag(holder);
        } else {
            holder = (MenuBcHolder) convertView.getTag();
        }

        // Every row gets the same light background, set again on each call so a recycled view
        // shows no leftover state.
        convertView.setBackgroundResource(R.drawable.ralvelio_p2_sdk_item_layout_background_menu_bc_list_selector_light);


        // A null entry in the list is passed straight to setText.
        String s = items.get(position);
        holder.descriptionView.setText(s);

        return convertView;
    }

    static class MenuBcHolder {
        TextView descriptionView;
    }
}
