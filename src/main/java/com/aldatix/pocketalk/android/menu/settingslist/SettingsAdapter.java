/*
 * Binds a list of Settings into RecyclerView rows. Each row shows its title resource with marquee
 * scrolling on and passes clicks to an ISettingsItemClick callback. Every bound title TextView is
 * also kept in a list, so that updateTextViews can later turn marquee off on all of them at once.
 */
package com.aldatix.pocketalk.android.menu.settingslist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.databinding.ItemSettingsBinding;
import com.aldatix.pocketalk.android.listener.SingleClickListener;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsItemViewHolder> {

    /**
     * The list is held by reference rather than copied. getItemCount and onBindViewHolder read it
     * directly, so this adapter shows whatever its owner puts in it.
     */
    private final ArrayList<Settings> settings;


    public static class SettingsItemViewHolder extends RecyclerView.ViewHolder {

        private final ItemSettingsBinding binding;

        public SettingsItemViewHolder(ItemSettingsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface ISettingsItemClick {
        void onItemClick(Settings setting);
    }

    private final ISettingsItemClick listener;

    public SettingsAdapter(ArrayList<Settings> settings, ISettingsItemClick listener) {
        this.settings = settings;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SettingsItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        ItemSettingsBinding binding = ItemSettingsBinding.inflate(LayoutInflater.from(parent.getContext()), parent,false );
        return new SettingsItemViewHolder(binding);
    }

    /**
     * Grows on every bind, including rebinds of recycled holders, and nothing here removes
     * entries.
     */
    private final ArrayList<TextView> textViews = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull SettingsItemViewHolder holder, int position) {
        Settings setting = settings.get(position);
        holder.binding.titleText.setText(setting.getTitleRes());
        textViews.add(holder.binding.titleText);
        Utill.enableMarquee(holder.binding.titleText);
        // The lambda captures the setting found at bind time. A null listener makes clicks do
        // nothing.
        holder.binding.getRoot().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onItemClick(setting);
                }
            }
        });
    }

    /**
     * Only turns marquee off; the collected views stay in the list.
     */
    public void updateTextViews() {
        for (TextView textView: textViews) {
            if (textView != null) {
                Utill.disableMarquee(textView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }
}
