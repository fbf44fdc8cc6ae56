/*
 * Shows a list of CustomerChannelResponseData as list-view rows, each row reading the channel
 * name, " - " and the channel id, on alternating dark and light backgrounds. getView inflates a
 * row only when it is given no recycled view, and stores the description TextView in a holder kept
 * as the view's tag, so recycled rows skip findViewById. The context must be an Activity, because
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
import br.com.ralvelio.p2.vo.response.CustomerChannelResponseData;

import java.util.List;

public class CustomerChannelDataAdapter extends BaseAdapter {

    private int layoutResourceId;
    private Context context;
    private List<CustomerChannelResponseData> itemsMenu;

    public CustomerChannelDataAdapter(Context context, int layoutResourceId, List<CustomerChannelResponseData> itemsMenu) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.itemsMenu = itemsMenu;
    }

    @Override
    public int getCount() {
        return itemsMenu.size();
    }

    @Override
    public CustomerChannelResponseData getItem(int position) {
        return itemsMenu.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row's place in the list rather than the
        // item shown there.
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

        // Even positions get the dark selector and odd ones the light: rows 0, 1, 2 are dark,
        // light, dark. The background is set on every call because a recycled view still carries
        // the background of the row it last showed.
        int backgroundResourceId = (position % 2 == 0) ? R.drawable.ralvelio_p2_sdk_item_layout_background_menu_bc_list_selector_dark : R.drawable.ralvelio_p2_sdk_item_layout_background_menu_bc_list_selector_light;
        convertView.setBackgroundResource(backgroundResourceId);

        CustomerChannelResponseData item = itemsMenu.get(position);

        // String concatenation turns a null name or id into the text "null" rather than failing.
        holder.descriptionView.setText(item.getChannelName()+" - "+item.getChannelId());

        return convertView;
    }

    static class MenuBcHolder {
        TextView descriptionView;
    }
}
