/*
 * Shows a list of countries, each row with its display name and a flag SVG that Coil loads from
 * the app's assets, plus a spinner while that image request runs. The country list comes from
 * CountrySelectionModel for a language code, and reloadCountries replaces it as a whole. A tap on
 * a row, or a call to selectByCode with a code the model can resolve, sends the country's display
 * name and English name to the EventListener. release nulls the context, listener, inflater and
 * list and clears the model, so no other method should be called after it.
 */
package com.aldatix.pocketalk.android.translation.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.translation.model.CountrySelectionModel;
import com.aldatix.pocketalk.android.translation.model.CountrySelectionModel.Country;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

import java.util.ArrayList;

public class CountryListAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    /**
     * Raw list of Country objects, cast on every access; it is null after release.
     */
    private ArrayList countries;
    private final CountrySelectionModel model;
    private EventListener listener;
    private LayoutInflater inflater;

    /**
     * The list for languageCode is loaded at once, so getCount works as soon as the adapter
     * exists; Coil.imageLoader gives the loader tied to this context.
     */
    public CountryListAdapter(Context context, String languageCode, EventListener listener) {
        this.context = context;
        this.listener = listener;
        model = CountrySelectionModel.getInstance(context);
        countries = model.loadCountries(languageCode);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = Coil.imageLoader(context);
    }

    /**
     * The view argument is ignored: the selection depends only on the position.
     */
    private void onItemClicked(int position, View view) {
        dispatchSelection(position);
    }

    /**
     * The English name goes out as the second (code) argument, and getView also uses it as the
     * flag file's base name, so it serves as the country's id.
     */
    private void dispatchSelection(int position) {
        String name = ((Country) countries.get(position)).getDisplayName();
        String id = ((Country) countries.get(position)).getEnglishName();
        listener.onCountrySelected(name, id);
    }

    /**
     * force adds a System.gc() call, which the VM treats only as a request to collect garbage.
     */
    public void release(boolean force) {
        this.context = null;
        if(model != null) {
            model.clear(true);
        }
        if(countries != null) {
           countries.clear();
           countries = null;
        }
        this.listener = null;
        this.inflater = null;
        if(force) {
            System.gc();
        }
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int position) {
        return (Country)countries.get(position);
    }

    /**
     * getCountryIndex gives the row index as a string, or null for an unknown code. -111 marks not
     * found, so an unknown code plays no sound and sends no callback. Index "5" plays the sound
     * and sends row 5's names as if that row had been tapped. A non-numeric string would make
     * parseInt throw NumberFormatException.
     */
    public void selectByCode(String code) {
        int index = -111;
        if(model.getCountryIndex(code) != null) {
            index = Integer.parseInt(model.getCountryIndex(code));
        }

        if(index != -111) {
            Utill.playSound(context, R.raw.b, true);
            dispatchSelection(index);
        }
    }

    /**
     * The list reference is replaced rather than edited, and notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void reloadCountries(String languageCode) {
        countries = model.loadCountries(languageCode);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever reloadCountries changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Country item = getItem(position);
        ViewHolder holder;

        // A fresh row inflates the layout and caches its child views in a ViewHolder stored as the
        // view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.R, parent, false);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.W0);
            holder.nameView = convertView.findViewById(R.id.t0);
            holder.flagView = convertView.findViewById(R.id.s0);
            holder.loader = convertView.findViewById(R.id.H2);
            holder.country = item;
            convertView.setTag(holder);
        }
        else {
            // A recycled row first detaches its previous Country from the flag view and spinner,
            // so that country no longer holds views that now show another row.
            holder = (ViewHolder)convertView.getTag();
            holder.country.setImageView(null);
            holder.country.setProgressView(null);
            holder.country.setSelected(false);
            // Change country item
            holder.country = item;

            item.setImageView(holder.flagView);
            holder.country.setProgressView(holder.loader);
            holder.country.setSelected(holder.isLoading);
        }

        // The listener is set again on every bind so it captures the current position, not the one
        // the view was created for.
        holder.container.setOnClickListener(view -> onItemClicked(position, view));

        String name = ((Country) this.countries.get(position)).getDisplayName();
        holder.nameView.setText(name);

        // For a freshly inflated row these calls give the same wiring that the recycled branch set
        // up.
        item.setImageView(holder.flagView);
        item.setProgressView(holder.loader);
        item.setSelected(holder.isLoading);

        // A new request is started for this row below, so isLoading is reset and every row shows
        // the spinner until that request ends.
        holder.isLoading = false;
        if(holder.isLoading == false) {
            PTLog.logDebugTagged("CountryListAdapter", "CoilImageRequest>> loader visibility visible");
            holder.loader.setVisibility(View.VISIBLE);
            holder.loader.show();
        } else {
            PTLog.logDebugTagged("CountryListAdapter","CoilImageRequest>> loader visibility gone");
            holder.loader.setVisibility(View.GONE);
            holder.loader.hide();
        }

        // Final copy for the anonymous listener. The callbacks update this holder only while no
        // newer request has been started for it.
        final ViewHolder captured = holder;
        // Example: a row bound twice reaches generation 2, so a late onSuccess from the first
        // request compares 2 with 1 and returns without hiding the spinner of the second request.
        final int generation = ++holder.generation;

        ImageRequest request = new ImageRequest.Builder(this.context)
          .data(Uri.parse("file:///android_asset/country_flags/" + ((Country) this.countries.get(position)).getEnglishName() + ".svg"))
          .target(holder.flagView)
          .listener(new ImageRequest.Listener() {
            // Cancel, success and error all end the request in the same way: they clear isLoading
            // and hide the spinner.
            @Override
            public void onCancel(ImageRequest imageRequest) {
                PTLog.logDebugTagged("CountryListAdapter","onCancel()>>" + name);
                if (captured.generation != generation) return;
                captured.isLoading = false;
                captured.loader.setVisibility(View.GONE);
                captured.loader.hide();

            }

            @Override
            public void onSuccess(ImageRequest imageRequest, SuccessResult successResult) {
                PTLog.logDebugTagged("CountryListAdapter","onSuccess()>>" + name);
                if (captured.generation != generation) return;
                captured.isLoading = false;
                captured.loader.setVisibility(View.GONE);
                captured.loader.hide();
            }

            @Override
            public void onStart(ImageRequest imageRequest) {
                PTLog.logDebugTagged("CountryListAdapter","onStart()>>" + name);
                if (captured.generation != generation) return;
                captured.isLoading = true;
            }

            @Override
            public void onError(ImageRequest imageRequest, ErrorResult errorResult) {
                PTLog.logDebugTagged("CoilImageRequest","onError()>>" + name + " msg: " + errorResult.getThrowable());
                if (captured.generation != generation) return;
                captured.isLoading = false;
                captured.loader.setVisibility(View.GONE);
                captured.loader.hide();
            }
          }).build();
        // enqueue works asynchronously, so getView returns before the image or any callback
        // arrives.
        imageLoader.enqueue(request);
        return convertView;
    }

    /**
     * Per-row cache of child views, plus the Country bound to the row, the loading flag and the
     * request counter that the Coil callbacks check.
     */
    static class ViewHolder {
        RelativeLayout container;
        ImageView flagView;
        TextView nameView;

        Country country;
        MaterialCircularProgress loader;
        boolean  isLoading = false;
        int generation;
    }

    /**
     * Receives the chosen country's display name, and its English name as the code.
     */
    public interface EventListener {
        void onCountrySelected(String name, String code);
    }

}
