/*
 * Decides and records whether the app runs in mode 1 (China) or mode 0 (global) from the device's
 * default time zone ID, and maps time zone IDs to country or region names. autoSwitchAppMode reads
 * the stored value through SettingsManager and compares it with the zone ID from
 * getDeviceTimeZoneId and the CHINA_TIME_ZONES list. It then writes the zone ID and the chosen
 * mode back. isChinaMode reads the same stored value and looks at the device zone only when that
 * value is empty. setChinaMode writes a caller-chosen mode with the current zone ID, which
 * autoSwitchAppMode keeps while the stored text still contains the current zone.
 * TIME_ZONE_COUNTRIES is a separate shared static table that stays empty until
 * initTimeZoneCountries fills it.
 */
package com.aldatix.pocketalk.android.region;

import android.content.Context;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every member is static and the class keeps no per-instance state; the state it works with is the
 * stored setting behind SettingsManager, the constant China zone list and the TIME_ZONE_COUNTRIES
 * map.
 */
public class RegionUtil {
    // time zones to use for china
    private static final String[] CHINA_TIME_ZONES = { "Asia/Shanghai", "Asia/Urumqi", "Asia/Harbin",
            "Asia/Chongqing", "Asia/Kashgar" };

    /**
     * Re-derives the mode on each call. If the stored text already covers the current zone, its
     * mode is kept, so a choice made earlier, for example by setChinaMode, survives later runs in
     * the same zone; otherwise the device zone alone decides. Example: stored text starting with 1
     * and holding Europe/Paris, with the device still on Europe/Paris, gives mode 1 even though
     * Paris is outside the China list. After the device moves to Europe/Berlin, the contains test
     * fails, the China check returns false, and mode becomes 0.
     */
    public static void autoSwitchAppMode(Context context) {
        // Get the stored app mode
        String timeZonePref = getAppMode(context);
        // Assigned on every branch below before it is used, so it needs no default; only the
        // values 0 and 1 are ever chosen.
        int mode;

        // Get the latest timezone
        String timeZone = getDeviceTimeZoneId();

        // Check if current time zone is China
        boolean isDeviceInChina = isChinaTimeZone(timeZone.trim());

        // This is a substring test, not equality. For example, stored text holding Etc/GMT+10 also
        // counts as containing a device ID of Etc/GMT+1, so that pair is treated as the same zone
        // and the stored mode is kept. An empty stored value fails this test for any non-empty ID,
        // which sends the decision to the device zone.
        boolean hasTimeZone = timeZonePref.contains(timeZone.trim());

        // Logged before the branch, so together with the final log line it records the stored
        // value, the China test and the resulting mode for each decision.
        PTLog.logDebugTagged("RegionUtil", "AutoSwitchAppMode() >> mode before >> " +
                timeZonePref + " isDeviceInChina >> " + isDeviceInChina + " hasTimeZone >> " + hasTimeZone);

        // The stored mode wins only when the stored text already covers this zone; in that branch
        // the China check result is ignored, even if the device is now in a China zone.
        if (hasTimeZone) {
            // keep the stored mode (1 = China) when the stored value already covers this time zone
            if (timeZonePref.startsWith(String.valueOf(1))) {
                mode = 1;
            } else {
                // Any first character other than 1, including 0 or anything unexpected, falls back
                // to global mode.
                mode = 0;
            }
        } else {
            // Reached on first use, after the setting is cleared, or after a zone change. The
            // result comes only from exact matching against the China zone list.
            if (isDeviceInChina) {
                mode = 1;
            } else {
                mode = 0;
            }
        }

        // The mode and the zone ID are joined with no separator, so mode 1 in Asia/Shanghai logs
        // as 1Asia/Shanghai.
        PTLog.logDebugTagged("RegionUtil", "AutoSwitchAppMode() >> mode final >> " + mode + timeZone);
        // Stores the ID as returned by getDeviceTimeZoneId, without the trim used for the checks
        // above. The ID is paired with the mode chosen here, so the next call's contains test
        // matches it while the device stays in this zone.
        SettingsManager.setTimeZoneId(context, timeZone, mode);

    }

    /**
     * Returns the stored string as SettingsManager gives it, with no parsing. Both
     * autoSwitchAppMode and isChinaMode read its first character as the mode. isChinaMode treats
     * an empty value as nothing stored and falls back to the device zone.
     */
    public static String getAppMode(Context context) {
        return SettingsManager.getTimeZoneId(context);
    }

    /**
     * Returns the ID of the device's default time zone.
     */
    public static String getDeviceTimeZoneId() {
        // No zone is cached in this class; each call queries TimeZone.getDefault afresh and logs
        // the result, so callers that invoke it twice produce two log lines.
        TimeZone tz = TimeZone.getDefault();
        // The value is an ID in the same form as the keys of TIME_ZONE_COUNTRIES and the entries
        // of CHINA_TIME_ZONES. autoSwitchAppMode and isChinaMode trim it before comparing;
        // setChinaMode stores it as is.
        String timezone = tz.getID();
        PTLog.logDebugTagged("RegionUtil", "getDeviceTimeZoneId() >> timezone >> " + timezone);
        return timezone;
    }

    /**
     * Shared, mutable lookup from zone ID to display name. final fixes only the reference, so any
     * caller can still add or remove entries. It is declared as a raw Map, so get returns Object
     * and needs a cast to String, and an ID with no entry returns null. It is a plain HashMap with
     * no synchronization, so initTimeZoneCountries should finish before other threads read it.
     */
    public static final Map TIME_ZONE_COUNTRIES = new HashMap<>();

    /**
     * Fills TIME_ZONE_COUNTRIES and must run before any lookup, since nothing else in this class
     * puts entries into it. put replaces the value of an existing key, so a second call leaves the
     * same entries rather than adding duplicates. Many keys share one value, for example every
     * America/Argentina key gives Argentina, so going from a name back to a zone is one-to-many.
     */
    public static void initTimeZoneCountries() {
        TIME_ZONE_COUNTRIES.put("Africa/Abidjan", "Cote d'Ivoire");
        TIME_ZONE_COUNTRIES.put("Africa/Accra", "Ghana");
        TIME_ZONE_COUNTRIES.put("Africa/Banjul", "Gambia");
        TIME_ZONE_COUNTRIES.put("Africa/Conakry", "Guinea");
        TIME_ZONE_COUNTRIES.put("Africa/Bamako", "Mali");
        // Alias IDs such as Africa/Timbuktu, and Africa/Asmera further down, sit beside the main
        // ID with the same value, so whichever spelling the device reports finds a name.
        TIME_ZONE_COUNTRIES.put("Africa/Timbuktu", "Mali");
        TIME_ZONE_COUNTRIES.put("Africa/Freetown", "Sierra Leone");
        TIME_ZONE_COUNTRIES.put("Africa/Dakar", "Senegal");
        TIME_ZONE_COUNTRIES.put("Africa/Lome", "Togo");
        TIME_ZONE_COUNTRIES.put("Africa/Addis_Ababa", "Ethiopia");
        TIME_ZONE_COUNTRIES.put("Africa/Nairobi", "Kenya");
        TIME_ZONE_COUNTRIES.put("Africa/Algiers", "Algeria");
        TIME_ZONE_COUNTRIES.put("Africa/Asmara", "Eritrea");
        TIME_ZONE_COUNTRIES.put("Africa/Asmera", "Eritrea");
        TIME_ZONE_COUNTRIES.put("Africa/Bangui", "Central African Republic");
        TIME_ZONE_COUNTRIES.put("Africa/Lagos", "Nigeria");
        TIME_ZONE_COUNTRIES.put("Africa/Bissau", "Guinea-Bissau");
        TIME_ZONE_COUNTRIES.put("Africa/Blantyre", "Malawi");
        TIME_ZONE_COUNTRIES.put("Africa/Maputo", "Mozambique");
        TIME_ZONE_COUNTRIES.put("Africa/Brazzaville", "Congo");
        TIME_ZONE_COUNTRIES.put("Africa/Bujumbura", "Burundi");
        TIME_ZONE_COUNTRIES.put("Africa/Cairo", "Egypt");
        TIME_ZONE_COUNTRIES.put("Africa/Casablanca", "Morocco");
        // Entries are grouped by the ID prefix, not by country: Africa/Ceuta gives Spain here, and
        // Atlantic/Canary gives Spain again far below.
        TIME_ZONE_COUNTRIES.put("Africa/Ceuta", "Spain");
        TIME_ZONE_COUNTRIES.put("Africa/Dar_es_Salaam", "Tanzania");
        TIME_ZONE_COUNTRIES.put("Africa/Djibouti", "Djibouti");
        TIME_ZONE_COUNTRIES.put("Africa/Douala", "Cameroon");
        TIME_ZONE_COUNTRIES.put("Africa/El_Aaiun", "Western Sahara");
        TIME_ZONE_COUNTRIES.put("Africa/Gaborone", "Botswana");
        TIME_ZONE_COUNTRIES.put("Africa/Harare", "Zimbabwe");
        TIME_ZONE_COUNTRIES.put("Africa/Johannesburg", "South Africa");
        TIME_ZONE_COUNTRIES.put("Africa/Maseru", "Lesotho");
        TIME_ZONE_COUNTRIES.put("Africa/Mbabane", "Eswatini");
        TIME_ZONE_COUNTRIES.put("Africa/Juba", "South Sudan");
        TIME_ZONE_COUNTRIES.put("Africa/Kampala", "Uganda");
        TIME_ZONE_COUNTRIES.put("Africa/Khartoum", "Sudan");
        TIME_ZONE_COUNTRIES.put("Africa/Kigali", "Rwanda");
        TIME_ZONE_COUNTRIES.put("Africa/Kinshasa", "Democratic Republic of the Congo");
        // A country spanning several zones gets one key per zone; here Kinshasa and Lubumbashi
        // both give the same name.
        TIME_ZONE_COUNTRIES.put("Africa/Lubumbashi", "Democratic Republic of the Congo");
        TIME_ZONE_COUNTRIES.put("Africa/Niamey", "Niger");
        TIME_ZONE_COUNTRIES.put("Africa/Luanda", "Angola");
        TIME_ZONE_COUNTRIES.put("Africa/Porto-Novo", "Benin");
        TIME_ZONE_COUNTRIES.put("Africa/Libreville", "Gabon");
        TIME_ZONE_COUNTRIES.put("Africa/Malabo", "Equatorial Guinea");
        TIME_ZONE_COUNTRIES.put("Africa/Lusaka", "Zambia");
        TIME_ZONE_COUNTRIES.put("Africa/Mogadishu", "Somalia");
        TIME_ZONE_COUNTRIES.put("Africa/Monrovia", "Liberia");
        TIME_ZONE_COUNTRIES.put("Africa/Ndjamena", "Chad");
        TIME_ZONE_COUNTRIES.put("Africa/Nouakchott", "Mauritania");
        TIME_ZONE_COUNTRIES.put("Africa/Ouagadougou", "Burkina Faso");
        TIME_ZONE_COUNTRIES.put("Africa/Sao_Tome", "São Tomé and Príncipe");
        TIME_ZONE_COUNTRIES.put("Africa/Tripoli", "Libya");
        TIME_ZONE_COUNTRIES.put("Africa/Tunis", "Tunisia");
        TIME_ZONE_COUNTRIES.put("Africa/Windhoek", "Namibia");
        // The US IDs under the America prefix are listed together, including older forms such as
        // America/Fort_Wayne and America/Knox_IN. The same value appears again under
        // Pacific/Honolulu, Navajo and the US keys near the end.
        TIME_ZONE_COUNTRIES.put("America/Adak", "United States");
        TIME_ZONE_COUNTRIES.put("America/Anchorage", "United States");
        TIME_ZONE_COUNTRIES.put("America/Atka", "United States");
        TIME_ZONE_COUNTRIES.put("America/Boise", "United States");
        TIME_ZONE_COUNTRIES.put("America/Chicago", "United States");
        TIME_ZONE_COUNTRIES.put("America/Denver", "United States");
        TIME_ZONE_COUNTRIES.put("America/Detroit", "United States");
        TIME_ZONE_COUNTRIES.put("America/Fort_Wayne", "United States");
        TIME_ZONE_COUNTRIES.put("America/Indiana/Indianapolis", "United States");
        TIME_ZONE_COUNTRIES.put("America/Indiana/Knox", "United States");
        TIME_ZONE_COUNTRIES.put("America/Indiana/Marengo", "United States");
        TIME_ZONE_COUNTRIES.put("America/Indiana/Petersburg", "United States");
        TIME_ZONE_COUNTRIES.put("America/Indiana/Tell_City", "United States");
        TIME_ZONE_COUNTRIES.put("America/Indiana/Vevay", "United States");
        TIME_ZONE_COUNTRIES.put("America/Indiana/Vincennes", "United States");
        TIME_ZONE_COUNTRIES.put("America/Indiana/Winamac", "United States");
        // Both America/Indianapolis and America/Indiana/Indianapolis are keys with the same value,
        // so either form resolves.
        TIME_ZONE_COUNTRIES.put("America/Indianapolis", "United States");
        TIME_ZONE_COUNTRIES.put("America/Juneau", "United States");
        TIME_ZONE_COUNTRIES.put("America/Kentucky/Louisville", "United States");
        TIME_ZONE_COUNTRIES.put("America/Kentucky/Monticello", "United States");
        TIME_ZONE_COUNTRIES.put("America/Knox_IN", "United States");
        TIME_ZONE_COUNTRIES.put("America/Los_Angeles", "United States");
        TIME_ZONE_COUNTRIES.put("America/Louisville", "United States");
        TIME_ZONE_COUNTRIES.put("America/Menominee", "United States");
        TIME_ZONE_COUNTRIES.put("America/Metlakatla", "United States");
        TIME_ZONE_COUNTRIES.put("America/New_York", "United States");
        TIME_ZONE_COUNTRIES.put("America/Nome", "United States");
        TIME_ZONE_COUNTRIES.put("America/North_Dakota/Beulah", "United States");
        TIME_ZONE_COUNTRIES.put("America/North_Dakota/Center", "United States");
        TIME_ZONE_COUNTRIES.put("America/North_Dakota/New_Salem", "United States");
        TIME_ZONE_COUNTRIES.put("America/Phoenix", "United States");
        TIME_ZONE_COUNTRIES.put("America/Shiprock", "United States");
        TIME_ZONE_COUNTRIES.put("America/Sitka", "United States");
        TIME_ZONE_COUNTRIES.put("America/Yakutat", "United States");
        TIME_ZONE_COUNTRIES.put("America/Anguilla", "Anguilla");
        TIME_ZONE_COUNTRIES.put("America/Antigua", "Antigua and Barbuda");
        TIME_ZONE_COUNTRIES.put("America/Araguaina", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Bahia", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Belem", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Boa_Vista", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Campo_Grande", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Cuiaba", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Eirunepe", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Fortaleza", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Maceio", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Manaus", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Noronha", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Porto_Acre", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Porto_Velho", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Recife", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Rio_Branco", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Santarem", "Brazil");
        TIME_ZONE_COUNTRIES.put("America/Sao_Paulo", "Brazil");
        // Both the nested America/Argentina IDs and the shorter forms such as America/Buenos_Aires
        // are keys, so a lookup succeeds whichever form TimeZone.getID returns.
        TIME_ZONE_COUNTRIES.put("America/Argentina/Buenos_Aires", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/Catamarca", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/ComodRivadavia", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/Cordoba", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/Jujuy", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/La_Rioja", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/Mendoza", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/Rio_Gallegos", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/Salta", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/San_Juan", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/San_Luis", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/Tucuman", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Argentina/Ushuaia", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Buenos_Aires", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Catamarca", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Cordoba", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Jujuy", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Mendoza", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Rosario", "Argentina");
        TIME_ZONE_COUNTRIES.put("America/Aruba", "Aruba");
        TIME_ZONE_COUNTRIES.put("America/Asuncion", "Paraguay");
        TIME_ZONE_COUNTRIES.put("America/Atikokan", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Blanc-Sablon", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Cambridge_Bay", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Coral_Harbour", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Creston", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Dawson", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Dawson_Creek", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Edmonton", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Fort_Nelson", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Glace_Bay", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Goose_Bay", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Halifax", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Inuvik", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Iqaluit", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Moncton", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Montreal", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Nipigon", "Canada");
        // America/Panama sits inside the Canada run but gives Panama. The order of puts has no
        // effect on lookups, since HashMap does not keep insertion order.
        TIME_ZONE_COUNTRIES.put("America/Panama", "Panama");
        TIME_ZONE_COUNTRIES.put("America/Pangnirtung", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Rainy_River", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Rankin_Inlet", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Regina", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Resolute", "Canada");
        TIME_ZONE_COUNTRIES.put("America/St_Johns", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Swift_Current", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Thunder_Bay", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Toronto", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Vancouver", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Whitehorse", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Winnipeg", "Canada");
        TIME_ZONE_COUNTRIES.put("America/Yellowknife", "Canada");
        // The Mexico IDs under the America prefix are repeated by the Mexico/BajaNorte,
        // Mexico/BajaSur and Mexico/General keys later on, all with the same value.
        TIME_ZONE_COUNTRIES.put("America/Bahia_Banderas", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Cancun", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Chihuahua", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Ensenada", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Hermosillo", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Matamoros", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Mazatlan", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Merida", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Mexico_City", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Monterrey", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Ojinaga", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Santa_Isabel", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Tijuana", "Mexico");
        TIME_ZONE_COUNTRIES.put("America/Barbados", "Barbados");
        TIME_ZONE_COUNTRIES.put("America/Belize", "Belize");
        TIME_ZONE_COUNTRIES.put("America/Bogota", "Colombia");
        TIME_ZONE_COUNTRIES.put("America/Caracas", "Venezuela");
        TIME_ZONE_COUNTRIES.put("America/Cayenne", "French Guiana");
        TIME_ZONE_COUNTRIES.put("America/Cayman", "Cayman Islands");
        TIME_ZONE_COUNTRIES.put("America/Costa_Rica", "Costa Rica");
        TIME_ZONE_COUNTRIES.put("America/Curacao", "Curaçao");
        // America/Godthab and America/Nuuk are both keys, each giving Greenland, so a device on
        // either ID gets the same name.
        TIME_ZONE_COUNTRIES.put("America/Danmarkshavn", "Greenland");
        TIME_ZONE_COUNTRIES.put("America/Godthab", "Greenland");
        TIME_ZONE_COUNTRIES.put("America/Nuuk", "Greenland");
        TIME_ZONE_COUNTRIES.put("America/Scoresbysund", "Greenland");
        TIME_ZONE_COUNTRIES.put("America/Thule", "Greenland");
        TIME_ZONE_COUNTRIES.put("America/Dominica", "Dominica");
        TIME_ZONE_COUNTRIES.put("America/El_Salvador", "El Salvador");
        TIME_ZONE_COUNTRIES.put("America/Grand_Turk", "Turks and Caicos Islands");
        TIME_ZONE_COUNTRIES.put("America/Grenada", "Grenada");
        TIME_ZONE_COUNTRIES.put("America/Guadeloupe", "Guadeloupe");
        TIME_ZONE_COUNTRIES.put("America/Guatemala", "Guatemala");
        TIME_ZONE_COUNTRIES.put("America/Guayaquil", "Ecuador");
        TIME_ZONE_COUNTRIES.put("America/Guyana", "Guyana");
        TIME_ZONE_COUNTRIES.put("America/Havana", "Cuba");
        TIME_ZONE_COUNTRIES.put("America/Jamaica", "Jamaica");
        TIME_ZONE_COUNTRIES.put("America/Kralendijk", "Caribbean Netherlands");
        TIME_ZONE_COUNTRIES.put("America/La_Paz", "Bolivia");
        TIME_ZONE_COUNTRIES.put("America/Lima", "Peru");
        TIME_ZONE_COUNTRIES.put("America/Lower_Princes", "Sint Maarten");
        TIME_ZONE_COUNTRIES.put("America/Managua", "Nicaragua");
        TIME_ZONE_COUNTRIES.put("America/Marigot", "Collectivity of Saint Martin");
        TIME_ZONE_COUNTRIES.put("America/Martinique", "Martinique");
        TIME_ZONE_COUNTRIES.put("America/Miquelon", "Saint Pierre and Miquelon");
        TIME_ZONE_COUNTRIES.put("America/Montevideo", "Uruguay");
        TIME_ZONE_COUNTRIES.put("America/Montserrat", "Montserrat");
        TIME_ZONE_COUNTRIES.put("America/Nassau", "Bahamas");
        TIME_ZONE_COUNTRIES.put("America/Paramaribo", "Suriname");
        TIME_ZONE_COUNTRIES.put("America/Port-au-Prince", "Haiti");
        TIME_ZONE_COUNTRIES.put("America/Port_of_Spain", "Trinidad and Tobago");
        TIME_ZONE_COUNTRIES.put("America/Puerto_Rico", "Puerto Rico");
        TIME_ZONE_COUNTRIES.put("America/Punta_Arenas", "Chile");
        TIME_ZONE_COUNTRIES.put("America/Santiago", "Chile");
        TIME_ZONE_COUNTRIES.put("America/Santo_Domingo", "Dominican Republic");
        TIME_ZONE_COUNTRIES.put("America/St_Barthelemy", "Saint Barthélemy");
        TIME_ZONE_COUNTRIES.put("America/St_Kitts", "Saint Kitts and Nevis");
        TIME_ZONE_COUNTRIES.put("America/St_Lucia", "Saint Lucia");
        TIME_ZONE_COUNTRIES.put("America/St_Thomas", "United States Virgin Islands");
        TIME_ZONE_COUNTRIES.put("America/St_Vincent", "Saint Vincent and the Grenadines");
        TIME_ZONE_COUNTRIES.put("America/Tegucigalpa", "Honduras");
        TIME_ZONE_COUNTRIES.put("America/Tortola", "British Virgin Islands");
        TIME_ZONE_COUNTRIES.put("America/Virgin", "United States Virgin Islands");
        // Antarctic station IDs all give the value Antártica, spelled exactly as written here.
        // Antarctica/Macquarie gives Australia instead. Code that compares names must use these
        // exact strings.
        TIME_ZONE_COUNTRIES.put("Antarctica/Casey", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/Davis", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/DumontDUrville", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/Mawson", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/McMurdo", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/Palmer", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/Rothera", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/South_Pole", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/Syowa", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/Troll", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/Vostok", "Antártica");
        TIME_ZONE_COUNTRIES.put("Antarctica/Macquarie", "Australia");
        // Svalbard and Jan Mayen is reached from this Arctic ID and again from Atlantic/Jan_Mayen.
        TIME_ZONE_COUNTRIES.put("Arctic/Longyearbyen", "Svalbard and Jan Mayen");
        TIME_ZONE_COUNTRIES.put("Asia/Aden", "Yemen");
        TIME_ZONE_COUNTRIES.put("Asia/Almaty", "Kazakhstan");
        TIME_ZONE_COUNTRIES.put("Asia/Aqtau", "Kazakhstan");
        TIME_ZONE_COUNTRIES.put("Asia/Aqtobe", "Kazakhstan");
        TIME_ZONE_COUNTRIES.put("Asia/Atyrau", "Kazakhstan");
        TIME_ZONE_COUNTRIES.put("Asia/Amman", "Jordan");
        TIME_ZONE_COUNTRIES.put("Asia/Anadyr", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Barnaul", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Chita", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Irkutsk", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Kamchatka", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Khandyga", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Krasnoyarsk", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Magadan", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Novokuznetsk", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Novosibirsk", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Omsk", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Sakhalin", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Srednekolymsk", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Ashgabat", "Turkmenistan");
        TIME_ZONE_COUNTRIES.put("Asia/Ashkhabad", "Turkmenistan");
        TIME_ZONE_COUNTRIES.put("Asia/Baghdad", "Iraq");
        TIME_ZONE_COUNTRIES.put("Asia/Bahrain", "Bahrain");
        TIME_ZONE_COUNTRIES.put("Asia/Baku", "Azerbaijan");
        TIME_ZONE_COUNTRIES.put("Asia/Bangkok", "Thailand");
        TIME_ZONE_COUNTRIES.put("Asia/Beirut", "Lebanon");
        TIME_ZONE_COUNTRIES.put("Asia/Bishkek", "Kyrgyzstan");
        TIME_ZONE_COUNTRIES.put("Asia/Brunei", "Brunei");
        // The key here is Asia/Calcutta; a lookup with any other spelling of this zone returns
        // null unless that spelling is also a key.
        TIME_ZONE_COUNTRIES.put("Asia/Calcutta", "India");
        TIME_ZONE_COUNTRIES.put("Asia/Choibalsan", "Mongolia");
        // Asia/Chongqing, Asia/Chungking and Asia/Harbin give China here. isChinaTimeZone never
        // reads this map and uses its own list, so adding a China key here does not change the app
        // mode.
        TIME_ZONE_COUNTRIES.put("Asia/Chongqing", "China");
        TIME_ZONE_COUNTRIES.put("Asia/Chungking", "China");
        TIME_ZONE_COUNTRIES.put("Asia/Harbin", "China");
        TIME_ZONE_COUNTRIES.put("Asia/Colombo", "Sri Lanka");
        TIME_ZONE_COUNTRIES.put("Asia/Dacca", "Bangladesh");
        TIME_ZONE_COUNTRIES.put("Asia/Dhaka", "Bangladesh");
        TIME_ZONE_COUNTRIES.put("Asia/Damascus", "Syria");
        TIME_ZONE_COUNTRIES.put("Asia/Dili", "Timor-Leste");
        TIME_ZONE_COUNTRIES.put("Asia/Dubai", "United Arab Emirates");
        TIME_ZONE_COUNTRIES.put("Asia/Dushanbe", "Tajikistan");
        TIME_ZONE_COUNTRIES.put("Asia/Famagusta", "Cyprus");
        TIME_ZONE_COUNTRIES.put("Asia/Gaza", "Palestinian National Authority");
        TIME_ZONE_COUNTRIES.put("Asia/Hebron", "Palestinian National Authority");
        TIME_ZONE_COUNTRIES.put("Asia/Ho_Chi_Minh", "Vietnam");
        // Hong Kong, and Macau below, are values separate from China, and neither zone ID is in
        // CHINA_TIME_ZONES, so neither switches the app to mode 1.
        TIME_ZONE_COUNTRIES.put("Asia/Hong_Kong", "Hong Kong");
        TIME_ZONE_COUNTRIES.put("Asia/Hovd", "Mongolia");
        TIME_ZONE_COUNTRIES.put("Asia/Ulaanbaatar", "Mongolia");
        TIME_ZONE_COUNTRIES.put("Asia/Ulan_Bator", "Mongolia");
        TIME_ZONE_COUNTRIES.put("Asia/Istanbul", "Turkey");
        TIME_ZONE_COUNTRIES.put("Asia/Jakarta", "Indonesia");
        TIME_ZONE_COUNTRIES.put("Asia/Jayapura", "Indonesia");
        TIME_ZONE_COUNTRIES.put("Asia/Makassar", "Indonesia");
        TIME_ZONE_COUNTRIES.put("Asia/Pontianak", "Indonesia");
        TIME_ZONE_COUNTRIES.put("Asia/Ujung_Pandang", "Indonesia");
        TIME_ZONE_COUNTRIES.put("Asia/Jerusalem", "Israel");
        TIME_ZONE_COUNTRIES.put("Asia/Kabul", "Afghanistan");
        TIME_ZONE_COUNTRIES.put("Asia/Karachi", "Pakistan");
        TIME_ZONE_COUNTRIES.put("Asia/Kashgar", "China");
        TIME_ZONE_COUNTRIES.put("Asia/Kathmandu", "Nepal");
        TIME_ZONE_COUNTRIES.put("Asia/Katmandu", "Nepal");
        TIME_ZONE_COUNTRIES.put("Asia/Kuala_Lumpur", "Malaysia");
        TIME_ZONE_COUNTRIES.put("Asia/Kuching", "Malaysia");
        TIME_ZONE_COUNTRIES.put("Asia/Kuwait", "Kuwait");
        // Asia/Macao and Asia/Macau are both keys with the same value.
        TIME_ZONE_COUNTRIES.put("Asia/Macao", "Macau");
        TIME_ZONE_COUNTRIES.put("Asia/Macau", "Macau");
        TIME_ZONE_COUNTRIES.put("Asia/Manila", "Philippines");
        TIME_ZONE_COUNTRIES.put("Asia/Muscat", "Oman");
        TIME_ZONE_COUNTRIES.put("Asia/Nicosia", "Cyprus");
        TIME_ZONE_COUNTRIES.put("Asia/Oral", "Kazakhstan");
        TIME_ZONE_COUNTRIES.put("Asia/Qostanay", "Kazakhstan");
        TIME_ZONE_COUNTRIES.put("Asia/Qyzylorda", "Kazakhstan");
        TIME_ZONE_COUNTRIES.put("Asia/Phnom_Penh", "Cambodia");
        TIME_ZONE_COUNTRIES.put("Asia/Pyongyang", "North Korea");
        TIME_ZONE_COUNTRIES.put("Asia/Qatar", "Qatar");
        TIME_ZONE_COUNTRIES.put("Asia/Rangoon", "Myanmar");
        TIME_ZONE_COUNTRIES.put("Asia/Riyadh", "Saudi Arabia");
        TIME_ZONE_COUNTRIES.put("Asia/Saigon", "Vietnam");
        TIME_ZONE_COUNTRIES.put("Asia/Samarkand", "Uzbekistan");
        TIME_ZONE_COUNTRIES.put("Asia/Seoul", "South Korea");
        // Asia/Shanghai, the first entry of CHINA_TIME_ZONES, also gives China here.
        TIME_ZONE_COUNTRIES.put("Asia/Shanghai", "China");
        TIME_ZONE_COUNTRIES.put("Asia/Singapore", "Singapore");
        TIME_ZONE_COUNTRIES.put("Asia/Taipei", "Taiwan");
        TIME_ZONE_COUNTRIES.put("Asia/Tashkent", "Uzbekistan");
        TIME_ZONE_COUNTRIES.put("Asia/Tbilisi", "Georgia");
        TIME_ZONE_COUNTRIES.put("Asia/Tehran", "Iran");
        TIME_ZONE_COUNTRIES.put("Asia/Tel_Aviv", "Israel");
        TIME_ZONE_COUNTRIES.put("Asia/Thimbu", "Bhutan");
        TIME_ZONE_COUNTRIES.put("Asia/Thimphu", "Bhutan");
        TIME_ZONE_COUNTRIES.put("Asia/Tokyo", "Japan");
        TIME_ZONE_COUNTRIES.put("Asia/Tomsk", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Ust-Nera", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Vladivostok", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Yakutsk", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Yekaterinburg", "Russia");
        TIME_ZONE_COUNTRIES.put("Asia/Urumqi", "China");
        TIME_ZONE_COUNTRIES.put("Asia/Vientiane", "Laos");
        TIME_ZONE_COUNTRIES.put("Asia/Yerevan", "Armenia");
        TIME_ZONE_COUNTRIES.put("Atlantic/Azores", "Portugal");
        TIME_ZONE_COUNTRIES.put("Atlantic/Madeira", "Portugal");
        TIME_ZONE_COUNTRIES.put("Atlantic/Bermuda", "Bermuda");
        TIME_ZONE_COUNTRIES.put("Atlantic/Canary", "Spain");
        TIME_ZONE_COUNTRIES.put("Atlantic/Cape_Verde", "Cape Verde");
        TIME_ZONE_COUNTRIES.put("Atlantic/Faroe", "Faroe Islands");
        TIME_ZONE_COUNTRIES.put("Atlantic/Faeroe", "Faroe Islands");
        TIME_ZONE_COUNTRIES.put("Atlantic/Jan_Mayen", "Svalbard and Jan Mayen");
        TIME_ZONE_COUNTRIES.put("Atlantic/Reykjavik", "Iceland");
        // The value SGSSI is stored in that short form, unlike most entries, so display code gets
        // it back exactly as written.
        TIME_ZONE_COUNTRIES.put("Atlantic/South_Georgia", "SGSSI");
        TIME_ZONE_COUNTRIES.put("Atlantic/St_Helena", "Saint Helena");
        TIME_ZONE_COUNTRIES.put("Atlantic/Stanley", "Falkland Islands");
        // Short keys such as Australia/ACT, Australia/NSW and Australia/LHI are full IDs in their
        // own right and give the same value as the city IDs.
        TIME_ZONE_COUNTRIES.put("Australia/ACT", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Adelaide", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Brisbane", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Broken_Hill", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Canberra", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Currie", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Darwin", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Eucla", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Hobart", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/LHI", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Lindeman", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Lord_Howe", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Melbourne", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/North", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/NSW", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Perth", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Queensland", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/South", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Sydney", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Tasmania", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Victoria", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/West", "Australia");
        TIME_ZONE_COUNTRIES.put("Australia/Yancowinna", "Australia");
        // Brazil, Canada and Chile prefixed keys are a second set of IDs for countries already
        // covered under America, and they give the same names.
        TIME_ZONE_COUNTRIES.put("Brazil/Acre", "Brazil");
        TIME_ZONE_COUNTRIES.put("Brazil/DeNoronha", "Brazil");
        TIME_ZONE_COUNTRIES.put("Brazil/East", "Brazil");
        TIME_ZONE_COUNTRIES.put("Brazil/West", "Brazil");
        TIME_ZONE_COUNTRIES.put("Canada/Atlantic", "Canada");
        TIME_ZONE_COUNTRIES.put("Canada/Central", "Canada");
        TIME_ZONE_COUNTRIES.put("Canada/Eastern", "Canada");
        TIME_ZONE_COUNTRIES.put("Canada/Mountain", "Canada");
        TIME_ZONE_COUNTRIES.put("Canada/Newfoundland", "Canada");
        TIME_ZONE_COUNTRIES.put("Canada/Pacific", "Canada");
        TIME_ZONE_COUNTRIES.put("Canada/Saskatchewan", "Canada");
        TIME_ZONE_COUNTRIES.put("Canada/Yukon", "Canada");
        TIME_ZONE_COUNTRIES.put("Chile/Continental", "Chile");
        TIME_ZONE_COUNTRIES.put("Chile/EasterIsland", "Chile");
        // Single-word keys such as Cuba, Egypt and Eire are complete zone IDs, so a lookup must
        // pass the whole string exactly. Eire gives Republic of Ireland, while GB-Eire below gives
        // United Kingdom.
        TIME_ZONE_COUNTRIES.put("Cuba", "Cuba");
        TIME_ZONE_COUNTRIES.put("Egypt", "Egypt");
        TIME_ZONE_COUNTRIES.put("Eire", "Republic of Ireland");
        TIME_ZONE_COUNTRIES.put("Europe/Amsterdam", "Kingdom of the Netherlands");
        TIME_ZONE_COUNTRIES.put("Europe/Andorra", "Andorra");
        TIME_ZONE_COUNTRIES.put("Europe/Astrakhan", "Russia");
        TIME_ZONE_COUNTRIES.put("Europe/Athens", "Greece");
        TIME_ZONE_COUNTRIES.put("Europe/Belfast", "United Kingdom");
        TIME_ZONE_COUNTRIES.put("Europe/Belgrade", "Serbia");
        TIME_ZONE_COUNTRIES.put("Europe/Berlin", "Germany");
        TIME_ZONE_COUNTRIES.put("Europe/Bratislava", "Slovakia");
        TIME_ZONE_COUNTRIES.put("Europe/Brussels", "Belgium");
        TIME_ZONE_COUNTRIES.put("Europe/Bucharest", "Romania");
        TIME_ZONE_COUNTRIES.put("Europe/Budapest", "Hungary");
        TIME_ZONE_COUNTRIES.put("Europe/Busingen", "Germany");
        TIME_ZONE_COUNTRIES.put("Europe/Chisinau", "Moldova");
        TIME_ZONE_COUNTRIES.put("Europe/Copenhagen", "Denmark");
        TIME_ZONE_COUNTRIES.put("Europe/Dublin", "Republic of Ireland");
        TIME_ZONE_COUNTRIES.put("Europe/Gibraltar", "Gibraltar");
        TIME_ZONE_COUNTRIES.put("Europe/Guernsey", "Bailiwick of Guernsey");
        TIME_ZONE_COUNTRIES.put("Europe/Helsinki", "Finland");
        TIME_ZONE_COUNTRIES.put("Europe/Isle_of_Man", "Isle of Man");
        // Europe/Istanbul and Asia/Istanbul both give Turkey, just as Europe/Nicosia and
        // Asia/Nicosia both give Cyprus.
        TIME_ZONE_COUNTRIES.put("Europe/Istanbul", "Turkey");
        TIME_ZONE_COUNTRIES.put("Europe/Jersey", "Jersey");
        TIME_ZONE_COUNTRIES.put("Europe/Kaliningrad", "Russia");
        // Europe/Kiev and Europe/Kyiv below are both keys with the same value, so either spelling
        // resolves.
        TIME_ZONE_COUNTRIES.put("Europe/Kiev", "Ukraine");
        TIME_ZONE_COUNTRIES.put("Europe/Kirov", "Russia");
        TIME_ZONE_COUNTRIES.put("Europe/Kyiv", "Ukraine");
        TIME_ZONE_COUNTRIES.put("Europe/Lisbon", "Portugal");
        TIME_ZONE_COUNTRIES.put("Europe/Ljubljana", "Slovenia");
        TIME_ZONE_COUNTRIES.put("Europe/London", "United Kingdom");
        TIME_ZONE_COUNTRIES.put("Europe/Luxembourg", "Luxembourg");
        TIME_ZONE_COUNTRIES.put("Europe/Madrid", "Spain");
        TIME_ZONE_COUNTRIES.put("Europe/Malta", "Malta");
        TIME_ZONE_COUNTRIES.put("Europe/Mariehamn", "Åland");
        TIME_ZONE_COUNTRIES.put("Europe/Minsk", "Belarus");
        TIME_ZONE_COUNTRIES.put("Europe/Monaco", "Monaco");
        TIME_ZONE_COUNTRIES.put("Europe/Moscow", "Russia");
        TIME_ZONE_COUNTRIES.put("Europe/Nicosia", "Cyprus");
        TIME_ZONE_COUNTRIES.put("Europe/Oslo", "Norway");
        TIME_ZONE_COUNTRIES.put("Europe/Paris", "France");
        TIME_ZONE_COUNTRIES.put("Europe/Podgorica", "Montenegro");
        TIME_ZONE_COUNTRIES.put("Europe/Prague", "Czech Republic");
        TIME_ZONE_COUNTRIES.put("Europe/Riga", "Latvia");
        TIME_ZONE_COUNTRIES.put("Europe/Rome", "Italy");
        TIME_ZONE_COUNTRIES.put("Europe/Samara", "Russia");
        TIME_ZONE_COUNTRIES.put("Europe/San_Marino", "San Marino");
        TIME_ZONE_COUNTRIES.put("Europe/Sarajevo", "Bosnia and Herzegovina");
        TIME_ZONE_COUNTRIES.put("Europe/Saratov", "Russia");
        TIME_ZONE_COUNTRIES.put("Europe/Simferopol", "Ukraine");
        TIME_ZONE_COUNTRIES.put("Europe/Skopje", "North Macedonia");
        TIME_ZONE_COUNTRIES.put("Europe/Sofia", "Bulgaria");
        TIME_ZONE_COUNTRIES.put("Europe/Stockholm", "Sweden");
        TIME_ZONE_COUNTRIES.put("Europe/Tallinn", "Estonia");
        TIME_ZONE_COUNTRIES.put("Europe/Tirane", "Albania");
        TIME_ZONE_COUNTRIES.put("Europe/Tiraspol", "Moldova");
        TIME_ZONE_COUNTRIES.put("Europe/Ulyanovsk", "Russia");
        TIME_ZONE_COUNTRIES.put("Europe/Uzhgorod", "Ukraine");
        TIME_ZONE_COUNTRIES.put("Europe/Vaduz", "Liechtenstein");
        TIME_ZONE_COUNTRIES.put("Europe/Vatican", "Vatican City");
        TIME_ZONE_COUNTRIES.put("Europe/Vienna", "Austria");
        TIME_ZONE_COUNTRIES.put("Europe/Vilnius", "Lithuania");
        TIME_ZONE_COUNTRIES.put("Europe/Volgograd", "Russia");
        TIME_ZONE_COUNTRIES.put("Europe/Warsaw", "Poland");
        TIME_ZONE_COUNTRIES.put("Europe/Zagreb", "Croatia");
        TIME_ZONE_COUNTRIES.put("Europe/Zaporozhye", "Ukraine");
        TIME_ZONE_COUNTRIES.put("Europe/Zurich", "Switzerland");
        // GB and GB-Eire are whole IDs that give the same value as Europe/London.
        TIME_ZONE_COUNTRIES.put("GB", "United Kingdom");
        TIME_ZONE_COUNTRIES.put("GB-Eire", "United Kingdom");
        TIME_ZONE_COUNTRIES.put("Hongkong", "Hong Kong");
        TIME_ZONE_COUNTRIES.put("Iceland", "Iceland");
        TIME_ZONE_COUNTRIES.put("Indian/Antananarivo", "Madagascar");
        TIME_ZONE_COUNTRIES.put("Indian/Chagos", "British Indian Ocean Territory");
        TIME_ZONE_COUNTRIES.put("Indian/Christmas", "Christmas Island");
        TIME_ZONE_COUNTRIES.put("Indian/Cocos", "Cocos (Keeling) Islands");
        TIME_ZONE_COUNTRIES.put("Indian/Comoro", "Comoros");
        TIME_ZONE_COUNTRIES.put("Indian/Kerguelen", "French Southern and Antarctic Lands");
        TIME_ZONE_COUNTRIES.put("Indian/Mahe", "Seychelles");
        TIME_ZONE_COUNTRIES.put("Indian/Maldives", "Maldives");
        TIME_ZONE_COUNTRIES.put("Indian/Mauritius", "Mauritius");
        TIME_ZONE_COUNTRIES.put("Indian/Mayotte", "Mayotte");
        TIME_ZONE_COUNTRIES.put("Indian/Reunion", "Réunion");
        TIME_ZONE_COUNTRIES.put("Iran", "Iran");
        TIME_ZONE_COUNTRIES.put("Israel", "Israel");
        TIME_ZONE_COUNTRIES.put("Jamaica", "Jamaica");
        TIME_ZONE_COUNTRIES.put("Japan", "Japan");
        // Kwajalein without a prefix and Pacific/Kwajalein are separate keys with the same value.
        TIME_ZONE_COUNTRIES.put("Kwajalein", "Marshall Islands");
        TIME_ZONE_COUNTRIES.put("Libya", "Libya");
        TIME_ZONE_COUNTRIES.put("Mexico/BajaNorte", "Mexico");
        TIME_ZONE_COUNTRIES.put("Mexico/BajaSur", "Mexico");
        TIME_ZONE_COUNTRIES.put("Mexico/General", "Mexico");
        TIME_ZONE_COUNTRIES.put("Navajo", "United States");
        // NZ and NZ-CHAT give the same value as Pacific/Auckland and Pacific/Chatham.
        TIME_ZONE_COUNTRIES.put("NZ", "New Zealand");
        TIME_ZONE_COUNTRIES.put("NZ-CHAT", "New Zealand");
        // Pacific IDs map mostly one to one, but several share a value, for example Chuuk, Kosrae,
        // Pohnpei, Ponape, Truk and Yap.
        TIME_ZONE_COUNTRIES.put("Pacific/Apia", "Samoa");
        TIME_ZONE_COUNTRIES.put("Pacific/Auckland", "New Zealand");
        TIME_ZONE_COUNTRIES.put("Pacific/Bougainville", "Papua New Guinea");
        TIME_ZONE_COUNTRIES.put("Pacific/Chatham", "New Zealand");
        TIME_ZONE_COUNTRIES.put("Pacific/Chuuk", "Federated States of Micronesia");
        TIME_ZONE_COUNTRIES.put("Pacific/Easter", "Chile");
        TIME_ZONE_COUNTRIES.put("Pacific/Efate", "Vanuatu");
        TIME_ZONE_COUNTRIES.put("Pacific/Enderbury", "Kiribati");
        TIME_ZONE_COUNTRIES.put("Pacific/Fakaofo", "Tokelau");
        TIME_ZONE_COUNTRIES.put("Pacific/Fiji", "Fiji");
        TIME_ZONE_COUNTRIES.put("Pacific/Funafuti", "Tuvalu");
        TIME_ZONE_COUNTRIES.put("Pacific/Galapagos", "Ecuador");
        TIME_ZONE_COUNTRIES.put("Pacific/Gambier", "French Polynesia");
        TIME_ZONE_COUNTRIES.put("Pacific/Guadalcanal", "Solomon Islands");
        TIME_ZONE_COUNTRIES.put("Pacific/Guam", "Guam");
        TIME_ZONE_COUNTRIES.put("Pacific/Honolulu", "United States");
        TIME_ZONE_COUNTRIES.put("Pacific/Johnston", "United States Minor Outlying Islands");
        TIME_ZONE_COUNTRIES.put("Pacific/Kanton", "Kiribati");
        TIME_ZONE_COUNTRIES.put("Pacific/Kiritimati", "Kiribati");
        TIME_ZONE_COUNTRIES.put("Pacific/Kosrae", "Federated States of Micronesia");
        TIME_ZONE_COUNTRIES.put("Pacific/Kwajalein", "Marshall Islands");
        TIME_ZONE_COUNTRIES.put("Pacific/Majuro", "Marshall Islands");
        TIME_ZONE_COUNTRIES.put("Pacific/Marquesas", "French Polynesia");
        TIME_ZONE_COUNTRIES.put("Pacific/Midway", "United States Minor Outlying Islands");
        TIME_ZONE_COUNTRIES.put("Pacific/Nauru", "Nauru");
        TIME_ZONE_COUNTRIES.put("Pacific/Niue", "Niue");
        TIME_ZONE_COUNTRIES.put("Pacific/Norfolk", "Norfolk Island");
        TIME_ZONE_COUNTRIES.put("Pacific/Noumea", "New Caledonia");
        TIME_ZONE_COUNTRIES.put("Pacific/Pago_Pago", "American Samoa");
        TIME_ZONE_COUNTRIES.put("Pacific/Palau", "Palau");
        TIME_ZONE_COUNTRIES.put("Pacific/Pitcairn", "Pitcairn Islands");
        TIME_ZONE_COUNTRIES.put("Pacific/Pohnpei", "Federated States of Micronesia");
        TIME_ZONE_COUNTRIES.put("Pacific/Ponape", "Federated States of Micronesia");
        TIME_ZONE_COUNTRIES.put("Pacific/Port_Moresby", "Papua New Guinea");
        TIME_ZONE_COUNTRIES.put("Pacific/Rarotonga", "Cook Islands");
        TIME_ZONE_COUNTRIES.put("Pacific/Saipan", "Northern Mariana Islands");
        TIME_ZONE_COUNTRIES.put("Pacific/Samoa", "American Samoa");
        TIME_ZONE_COUNTRIES.put("Pacific/Tahiti", "French Polynesia");
        TIME_ZONE_COUNTRIES.put("Pacific/Tarawa", "Kiribati");
        TIME_ZONE_COUNTRIES.put("Pacific/Tongatapu", "Tonga");
        TIME_ZONE_COUNTRIES.put("Pacific/Truk", "Federated States of Micronesia");
        TIME_ZONE_COUNTRIES.put("Pacific/Wake", "United States Minor Outlying Islands");
        TIME_ZONE_COUNTRIES.put("Pacific/Wallis", "Wallis and Futuna");
        TIME_ZONE_COUNTRIES.put("Pacific/Yap", "Federated States of Micronesia");
        TIME_ZONE_COUNTRIES.put("Poland", "Poland");
        TIME_ZONE_COUNTRIES.put("Portugal", "Portugal");
        // PRC, ROC and ROK are whole IDs giving China, Taiwan and South Korea. PRC is not in
        // CHINA_TIME_ZONES, so a device reporting PRC is not counted as China by isChinaTimeZone.
        TIME_ZONE_COUNTRIES.put("PRC", "China");
        TIME_ZONE_COUNTRIES.put("ROC", "Taiwan");
        TIME_ZONE_COUNTRIES.put("ROK", "South Korea");
        TIME_ZONE_COUNTRIES.put("Singapore", "Singapore");
        TIME_ZONE_COUNTRIES.put("Turkey", "Turkey");
        // The US prefixed keys give United States, except US/Samoa, which gives American Samoa
        // like Pacific/Samoa.
        TIME_ZONE_COUNTRIES.put("US/Alaska", "United States");
        TIME_ZONE_COUNTRIES.put("US/Aleutian", "United States");
        TIME_ZONE_COUNTRIES.put("US/Arizona", "United States");
        TIME_ZONE_COUNTRIES.put("US/Central", "United States");
        TIME_ZONE_COUNTRIES.put("US/East-Indiana", "United States");
        TIME_ZONE_COUNTRIES.put("US/Eastern", "United States");
        TIME_ZONE_COUNTRIES.put("US/Hawaii", "United States");
        TIME_ZONE_COUNTRIES.put("US/Indiana-Starke", "United States");
        TIME_ZONE_COUNTRIES.put("US/Michigan", "United States");
        TIME_ZONE_COUNTRIES.put("US/Mountain", "United States");
        TIME_ZONE_COUNTRIES.put("US/Pacific", "United States");
        TIME_ZONE_COUNTRIES.put("US/Samoa", "American Samoa");
        TIME_ZONE_COUNTRIES.put("W-SU", "Russia");
        // From here on, zones with no single country map to their own ID, so a lookup of UTC
        // returns UTC and Etc/GMT+5 returns Etc/GMT+5. Display code gets the raw ID back for these
        // keys.
        TIME_ZONE_COUNTRIES.put("UTC", "UTC");
        TIME_ZONE_COUNTRIES.put("WET", "WET");
        TIME_ZONE_COUNTRIES.put("Zulu", "Zulu");
        TIME_ZONE_COUNTRIES.put("Universal", "Universal");
        TIME_ZONE_COUNTRIES.put("PST8PDT", "PST8PDT");
        TIME_ZONE_COUNTRIES.put("MST", "MST");
        TIME_ZONE_COUNTRIES.put("MST7MDT", "MST7MDT");
        TIME_ZONE_COUNTRIES.put("MET", "MET");
        TIME_ZONE_COUNTRIES.put("HST", "HST");
        TIME_ZONE_COUNTRIES.put("GMT", "GMT");
        TIME_ZONE_COUNTRIES.put("GMT+0", "GMT+0");
        TIME_ZONE_COUNTRIES.put("GMT-0", "GMT-0");
        TIME_ZONE_COUNTRIES.put("GMT0", "GMT0");
        TIME_ZONE_COUNTRIES.put("Greenwich", "Greenwich");
        TIME_ZONE_COUNTRIES.put("EST", "EST");
        TIME_ZONE_COUNTRIES.put("EST5EDT", "EST5EDT");
        // Etc/GMT keys follow the POSIX sign rule, the reverse of the usual offset sign, so
        // Etc/GMT+5 is five hours behind UTC. The values just copy the keys and nothing here
        // converts them.
        TIME_ZONE_COUNTRIES.put("Etc/GMT", "Etc/GMT");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+0", "Etc/GMT+0");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+1", "Etc/GMT+1");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+10", "Etc/GMT+10");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+11", "Etc/GMT+11");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+12", "Etc/GMT+12");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+2", "Etc/GMT+2");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+3", "Etc/GMT+3");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+4", "Etc/GMT+4");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+5", "Etc/GMT+5");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+6", "Etc/GMT+6");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+7", "Etc/GMT+7");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+8", "Etc/GMT+8");
        TIME_ZONE_COUNTRIES.put("Etc/GMT+9", "Etc/GMT+9");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-0", "Etc/GMT-0");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-1", "Etc/GMT-1");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-10", "Etc/GMT-10");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-11", "Etc/GMT-11");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-12", "Etc/GMT-12");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-13", "Etc/GMT-13");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-14", "Etc/GMT-14");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-2", "Etc/GMT-2");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-3", "Etc/GMT-3");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-4", "Etc/GMT-4");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-5", "Etc/GMT-5");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-6", "Etc/GMT-6");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-7", "Etc/GMT-7");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-8", "Etc/GMT-8");
        TIME_ZONE_COUNTRIES.put("Etc/GMT-9", "Etc/GMT-9");
        TIME_ZONE_COUNTRIES.put("Etc/GMT0", "Etc/GMT0");
        TIME_ZONE_COUNTRIES.put("Etc/Greenwich", "Etc/Greenwich");
        TIME_ZONE_COUNTRIES.put("Etc/UCT", "Etc/UCT");
        TIME_ZONE_COUNTRIES.put("Etc/Universal", "Etc/Universal");
        TIME_ZONE_COUNTRIES.put("Etc/UTC", "Etc/UTC");
        TIME_ZONE_COUNTRIES.put("Etc/Zulu", "Etc/Zulu");
        // CST6CDT, EET and CET end the table and, like the entries just above, map to themselves.
        TIME_ZONE_COUNTRIES.put("CST6CDT", "CST6CDT");
        TIME_ZONE_COUNTRIES.put("EET", "EET");
        TIME_ZONE_COUNTRIES.put("CET", "CET");
    }

    /**
     * Uses exact, case-sensitive equals against the five IDs in CHINA_TIME_ZONES, with no trimming
     * here, so callers trim first. For example, Asia/Shanghai with a trailing space returns false.
     * A null argument returns false, since the fixed-size list from Arrays.asList handles null in
     * contains.
     */
    public static boolean isChinaTimeZone(String str) {
        return Arrays.asList(CHINA_TIME_ZONES).contains(str);
    }

    /**
     * When the stored value is non-empty, its first character decides: 1 means China and anything
     * else means global. Only when nothing is stored does the device zone decide, through
     * isChinaTimeZone. Unlike autoSwitchAppMode, it writes nothing. Example: stored text starting
     * with 0 on a device in Asia/Shanghai returns false, while an empty value on the same device
     * returns true.
     */
    public static boolean isChinaMode(Context context) {
        String timeZoneId = getAppMode(context);
        PTLog.logDebugTagged("RegionUtil", "isChinaMode() >> appMode >> " + timeZoneId);
        boolean ret = false;
        // isEmpty is taken once, so only one half of the condition below can hold. A value of only
        // whitespace counts as non-empty and, since it does not start with 1, yields false.
        boolean isEmpty = timeZoneId.isEmpty();
        // getDeviceTimeZoneId, and the log line it writes, are reached only when the stored value
        // is empty, because the right half starts with isEmpty and short-circuits otherwise.
        if ((!isEmpty && timeZoneId.startsWith(String.valueOf(1))) ||
                (isEmpty && isChinaTimeZone(getDeviceTimeZoneId().trim()))) {
            ret = true;
        }
        return ret;
    }

    // stores mode 1 (China) when the flag is false, mode 0 otherwise
    public static void setChinaMode(Context context, boolean isGlobal) {
        // Stores the current zone ID untrimmed together with the mode. While the stored text still
        // contains the current zone, a later autoSwitchAppMode keeps this choice instead of
        // deciding again from the zone. After a zone change the contains test fails and the zone
        // decides again.
        String timeZoneId = getDeviceTimeZoneId();
        // The flag wins over the zone: setChinaMode(context, true) stores 0 even on a device in
        // Asia/Shanghai, and setChinaMode(context, false) stores 1 even on a device in
        // Europe/Paris.
        int mode = !isGlobal ? 1 : 0;
        SettingsManager.setTimeZoneId(context, timeZoneId, mode);
    }
}
