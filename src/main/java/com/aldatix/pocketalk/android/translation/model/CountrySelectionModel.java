/*
 * Loads a per-language asset list of countries and keeps two lists in step: Country entries for
 * display and plain names for lookup. This lets a typed or spoken name be turned back into a
 * position in the loaded list. loadCountries must run before getCountryIndex, because the name
 * list starts empty and each load replaces both lists. One shared instance is kept, so the lists
 * always hold the language that was loaded last.
 */
package com.aldatix.pocketalk.android.translation.model;

import android.content.Context;
import android.widget.ImageView;

import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.view.MaterialCircularProgress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountrySelectionModel extends BaseModel {

    private static CountrySelectionModel instance;
    private ArrayList countries;
    private ArrayList countryNames = new ArrayList();

    private CountrySelectionModel(final Context context) {
        super(context);
    }

    /**
     * Creates the single instance lazily; the Context of the first call is the one kept, and
     * contexts passed on later calls are ignored. The check is not synchronized.
     */
    public static CountrySelectionModel getInstance(Context context) {
        if (instance == null) {
            instance = new CountrySelectionModel(context);
        }
        return instance;
    }

    /**
     * Strips punctuation from each entry and compares it with key, ignoring case; key keeps its
     * own punctuation. The stored entry is returned unchanged so indexOf can find it, e.g. entry
     * "St. Lucia" matches key "st lucia" but not key "St. Lucia".
     */
    private String findCountryName(String key, ArrayList list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (((String) list.get(i)).replaceAll("\\p{Punct}", "").equalsIgnoreCase(key)) {
                return (String) list.get(i);
            }
        }
        return null;
    }

    @Override
    protected ResponseObject execute() {
        return null;
    }

    /**
     * Returns the match's position as a decimal string, or null when nothing is loaded or no entry
     * matches. indexOf returns the first equal entry, so duplicate names resolve to the earliest
     * position.
     */
    public String getCountryIndex(String str) {
        PTLog.logErrorTagged("CountrySelectionModel", "countryNames: " + this.countryNames.toString());
        str = str.trim();
        if (this.countryNames == null || this.countryNames.size() == 0) {
            return null;
        }
        String str2 = findCountryName(str, this.countryNames);
        if (str2 == null) {
            return null;
        }
        return String.valueOf(this.countryNames.indexOf(str2));
    }

    /**
     * Reads country_selection_list_<lang>.json and takes each country's name in lang plus its
     * English name. A name with a comma is split: the text before the first comma becomes the
     * display name and the text after it the lookup name, so "Korea, South" gives display "Korea"
     * and lookup "South". Returns null when the asset is empty, when it has no countries, or on
     * any parse error.
     */
    public ArrayList loadCountries(String lang) {
        String fileName = "country_selection_list_" + lang + ".json";
        // Both lists are replaced before reading, so a failed load leaves them empty or partly
        // filled instead of holding the previous language.
        this.countryNames = new ArrayList();
        this.countries = new ArrayList();
        try {
            String data = Utill.readAssetText(this.context, fileName);
            if (data == null || data.isEmpty()) {
                return null;
            }
            JSONArray countryList = new JSONObject(data).getJSONArray("country_list");
            if (countryList == null || countryList.length() == 0) {
                return null;
            }
            int i = 0;
            while (i < countryList.length()) {
                JSONObject country = countryList.getJSONObject(i).getJSONObject("country_name");
                String countryName = country.getString(lang);
                countryName = countryName.trim();
                String displayName = countryName;
                if (countryName.contains(",")) {
                    String[] splitName = countryName.split(",");
                    countryName = splitName[1].trim();
                    displayName = splitName[0];
                }
                // Both lists grow together, so an index from getCountryIndex points at the
                // matching Country.
                this.countryNames.add(countryName);
                Country c = new Country();
                c.setDisplayName(displayName);
                c.setEnglishName(country.getString("en"));
                this.countries.add(c);
                i++;

            }
            return this.countries;
        } catch (Exception e) {
            PTLog.logErrorTagged("CountrySelectionModel", "Exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Row data for one country; the progress view, image view and selected flag are only stored
     * here.
     */
    public class Country {
        private String displayName;
        private String englishName;
        private MaterialCircularProgress progressView;
        private ImageView imageView;

        private boolean selected = false;

        public String getDisplayName() {
            return displayName;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setProgressView(MaterialCircularProgress progressView) {
            this.progressView = progressView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        void setEnglishName(String englishName) {
            this.englishName = englishName;
        }
    }
}
