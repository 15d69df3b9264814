package com.aldatix.pocketalk.android.util;

import java.util.HashMap;

/**
 * Maps a language code to its sentence terminator. Any code not in the map falls back to ".".
 */
public class TerminationCharacter {
    private final String terminator ;
    private HashMap terminatorMap ;

    public TerminationCharacter(){
            terminator = ".";
        terminatorMap = new HashMap<String, Character>() {{
                put("hy", ':');
                put("yue", '。');
                put("km", '។');
                put("th", '\uff00');
                put("ja", '。');
                put("ne", '।');
                put("hi", '।');
                put("bn", '।');
                put("my", '\u104b');
                put("zh-CN", '。');
                put("zh-TW", '。');
            }};
    }

    /**
     * Lookup is exact: "zh", a different letter case or a null lang all get ".".
     */
    public String getTerminator(String lang) {
        Character terminatorCharacter = (Character) terminatorMap.get(lang);
        return terminatorCharacter != null ? "" + terminatorCharacter : terminator;
    }
}
