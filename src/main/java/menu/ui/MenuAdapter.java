/*
 * Shows a list of MessageData rows in a RecyclerView. onCreateViewHolder inflates the menu item
 * layout and wraps it in a MenuViewHolder, which looks up its title, subtitle and icon views once.
 * onBindViewHolder then fills those views from the item at the given position. The adapter reads
 * the caller's list directly rather than a copy, so changes to that list show only after the
 * adapter is notified.
 */
package menu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.home.HomeIdRes;
import com.valdanor.kuaituantuan.home.HomeLayoutRes;

import java.util.ArrayList;
import java.util.List;

import menu.MessageData;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    public final Context context;
    public List<MessageData>  items = new ArrayList<>();
    /**
     * Holds the holder most recently made by onCreateViewHolder; it is replaced on every creation,
     * not on every bind.
     */
    public MenuViewHolder lastHolder;

    public MenuAdapter(Context context,List<MessageData> items) {
        this.context = context;
        this.items =items;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int i) {
        MenuViewHolder.getTitleView(holder).setText(items.get(i).getName());
        MenuViewHolder.getSubtitleView(holder).setText(items.get(i).getText());
        // getCount is passed as a drawable resource id for the icon background, so it must hold a
        // valid resource id.
        MenuViewHolder.getIconView(holder).setBackgroundResource(items.get(i).getCount());
    }

    @Override
    @NonNull
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        lastHolder = new MenuViewHolder(
                inflater.inflate(HomeLayoutRes.menuItem, parent, false));
        return lastHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView iconView;


        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);

            // The lookups run once per holder, so binding a recycled row skips findViewById.
            titleView = (TextView) itemView.findViewById(HomeIdRes.menuTitle);
            subtitleView = (TextView) itemView.findViewById(HomeIdRes.menuSubtitle);
            iconView = (ImageView) itemView.findViewById(HomeIdRes.menuIcon);
        }

        public static TextView getTitleView(MenuViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getSubtitleView(MenuViewHolder holder) {
            return holder.subtitleView;
        }

        public static ImageView getIconView(MenuViewHolder holder) {
            return holder.iconView;
        }
    }

}
