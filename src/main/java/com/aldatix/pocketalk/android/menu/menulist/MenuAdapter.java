package com.aldatix.pocketalk.android.menu.menulist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.databinding.ItemMenuListBinding;
import com.aldatix.pocketalk.android.listener.SingleClickListener;

import java.util.ArrayList;

/**
 * Shows the menu entries as rows, each a title text with its icon drawn above it. Rows are
 * inflated through the view binding, filled from a Menu at bind time, and a click hands that Menu
 * to the IMenuItemClick given at construction.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItemViewHolder> {
    /**
     * Raw list; onBindViewHolder casts each element to Menu, so anything else fails at bind time.
     */
    private final ArrayList menus;
    private final IMenuItemClick listener;

    public MenuAdapter(ArrayList menus, IMenuItemClick listener) {
        this.menus = menus;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new MenuItemViewHolder(
                ItemMenuListBinding.inflate(inflater, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
        Menu menu = (Menu) menus.get(position);

        ItemMenuListBinding binding = holder.binding;
        binding.titleText.setText(menu.getTitleRes());

        // The second argument is the top drawable, so the icon sits above the title at its
        // intrinsic size.
        binding.titleText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(holder.itemView.getContext(),
                        menu.getIconRes()),
                null,
                null
        );

        // A new listener is set each bind, so a recycled row reports the Menu it now shows.
        binding.getRoot().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A null listener makes clicks do nothing.
                if (listener != null) {
                    listener.onClick(menu);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    public interface IMenuItemClick {
        void onClick(Menu menu);
    }

    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private final ItemMenuListBinding binding;

        public MenuItemViewHolder(@NonNull ItemMenuListBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
