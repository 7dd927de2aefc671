/*
 * Backs a RecyclerView menu. getItemViewType reads each row's type from items, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it and attaches click or check
 * listeners built around the holder. Selections leave the adapter only through the listener field,
 * via notifyItemClick. Both items and listener are public fields set by the owner (MenuFragment
 * sets them in onCreate), and any change to items needs a notify call before the list redraws.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.menu.click.ActionClickListener;
import app.menu.click.ButtonClickListener;
import app.menu.click.MenuItemListener;
import app.menu.click.ToggleCheckListener;
import app.menu.click.ToggleClickListener;
import app.menu.model.LinkItem;
import app.menu.model.MenuActionItem;
import app.menu.model.BaseMenuItem;
import app.menu.model.TextItem;
import app.menu.model.ToggleItem;
import app.source.ItemSource;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a flat list of BaseMenuItem rows, picking one of four layouts from each item's type: 0
 * header, 1 action, 2 button, 3 toggle.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSource<BaseMenuItem> {

    /**
     * The owner fills this list directly and must call a notify method afterwards. size() also
     * tolerates it being set to null, which then reads as an empty list.
     */
    public List<BaseMenuItem> items = new ArrayList<>();

    /**
     * Receives selections from notifyItemClick; while it is null, clicks are dropped silently.
     */
    public MenuItemListener listener;

    /**
     * The context is accepted but not kept; layouts are inflated from the parent's context in
     * onCreateViewHolder.
     */
    public MenuAdapter(Context context) {}

    @Override
    public int size() {
        return items != null ? items.size() : 0;
    }

    @Override
    public BaseMenuItem getItem(int position) {
        // Returns null instead of throwing for positions outside 0 to size()-1. For example,
        // getItem(5) on a 5-item list gives null.
        return position >= 0 && position < size() ? items.get(position) : null;
    }

    /**
     * Forwards a position and its item to listener. With no listener it does nothing, and for an
     * out-of-range position the item passed is null.
     */
    public static void notifyItemClick(MenuAdapter adapter, int position) {
        MenuItemListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemSelected(position, adapter.getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so item is non-null here. The
        // returned type must be one of 0 to 3, or onCreateViewHolder throws.
        BaseMenuItem item = getItem(position);
        return item.type;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The type decides which holder class to cast to. It matches the holder because
        // RecyclerView created that holder for the same view type.
        int type = getItemViewType(position);

        switch (type) {
            // header
            case 0: {
                HeaderViewHolder h = (HeaderViewHolder) holder;
                BaseMenuItem item = getItem(position);
                if (item.type != 0) {
                    throw new IllegalArgumentException();
                }
                // Type 0 rows are assumed to be TextItem; a different subclass carrying type 0
                // fails this cast with ClassCastException.
                TextItem textItem = (TextItem) item;
                h.textView.setText(textItem.text);
                break;
            }
            // action
            case 1: {
                ActionViewHolder h = (ActionViewHolder) holder;
                BaseMenuItem item = getItem(position);
                if (item.type != 1) {
                    throw new IllegalArgumentException();
                }
                MenuActionItem actionItem = (MenuActionItem) item;
                h.textView1.setText(actionItem.title);
                h.textView2.setText(actionItem.subtitle);
                // Visibility is set in both directions because holders are reused: a row with a
                // blank subtitle must hide a subtitle left visible by an earlier row.
                h.textView2.setVisibility(AppUtils.isNotBlank(actionItem.subtitle) ? View.VISIBLE : View.GONE);

                // A value of -1 marks an item with no icon. The else branch hides the view so a
                // recycled holder does not keep the previous row's image.
                if (actionItem.iconRes != -1) {
                    h.imageView.setImageResource(actionItem.iconRes);
                    h.imageView.setVisibility(View.VISIBLE);
                } else {
                    h.imageView.setVisibility(View.GONE);
                }

                // A fresh listener is attached on every bind, replacing the one from the row this
                // holder showed before.
                h.itemView.setOnClickListener(new ActionClickListener(h));

                break;
            }
            // button
            case 2: {
                ButtonViewHolder h = (ButtonViewHolder) holder;
                BaseMenuItem item = getItem(position);
                if (item.type != 2) {
                    throw new IllegalArgumentException();
                }
                LinkItem linkItem = (LinkItem) item;
                // Keeps linkItem.low on the button under the R.id.action_id tag key, so it can be
                // read back from the view without the item.
                h.button.setTag(R.id.action_id, linkItem.low);
                h.button.setText(linkItem.text);

                h.button.setOnClickListener(new ButtonClickListener(h));

                break;
            }
            // toggle
            case 3: {
                ToggleViewHolder h = (ToggleViewHolder) holder;
                BaseMenuItem item = getItem(position);
                if (item.type != 3) {
                    throw new IllegalArgumentException();
                }
                ToggleItem toggleItem = (ToggleItem) item;
                h.textView1.setText(toggleItem.title);
                h.textView2.setText(toggleItem.subtitle);
                h.textView2.setVisibility(AppUtils.isNotBlank(toggleItem.subtitle) ? View.VISIBLE : View.GONE);
                // Clearing the listener before setChecked stops the state copied from toggleItem
                // from firing the listener left by a previous bind. That listener would otherwise
                // report a change the user never made.
                h.toggle.setOnCheckedChangeListener(null);
                h.toggle.setChecked(toggleItem.checked);

                // Both the whole row and the switch get listeners, so a tap anywhere on the row
                // and a direct flip of the switch are each handled.
                h.itemView.setOnClickListener(new ToggleClickListener(h));
                h.toggle.setOnCheckedChangeListener(new ToggleCheckListener(h));

                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                // attachToRoot is false: the parent supplies layout params, but RecyclerView adds
                // the view to itself.
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_header_item, parent, false));
            }
            case 1: {
                return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_action_item, parent, false));
            }
            case 2: {
                return new ButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_button_item, parent, false));
            }
            case 3: {
                return new ToggleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_toggle_item, parent, false));
            }
        }

        // Reached for any view type other than 0 to 3, for example an item whose type is 4.
        throw new IllegalArgumentException("unknown view type: " + viewType);
    }

    @Override
    public int getItemCount() {
        // Uses the same null-safe count as size(), so a null items list shows no rows.
        return size();
    }

    /**
     * Header rows carry only text and get no listener.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_view)
        public TextView textView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields from itemView once per holder, so each
            // later bind only sets content.
            ButterKnife.bind(this, itemView);
        }

    }

    public class ActionViewHolder extends RecyclerView.ViewHolder {

        /**
         * The enclosing adapter instance, exposed so code holding only the holder can reach the
         * adapter, its items and its listener.
         */
        public final MenuAdapter adapter = MenuAdapter.this;

        @BindView(R.id.text_view_1)
        public TextView textView1;

        @BindView(R.id.text_view_2)
        public TextView textView2;

        @BindView(R.id.image_view)
        public ImageView imageView;

        public ActionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public class ButtonViewHolder extends RecyclerView.ViewHolder {

        public final MenuAdapter adapter = MenuAdapter.this;

        @BindView(R.id.button)
        public Button button;

        public ButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public class ToggleViewHolder extends RecyclerView.ViewHolder {

        public final MenuAdapter adapter = MenuAdapter.this;

        @BindView(R.id.text_view_1)
        public TextView textView1;

        @BindView(R.id.text_view_2)
        public TextView textView2;

        @BindView(R.id.toggle)
        public SwitchCompat toggle;

        public ToggleViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
