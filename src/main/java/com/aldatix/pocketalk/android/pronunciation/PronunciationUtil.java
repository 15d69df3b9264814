package com.aldatix.pocketalk.android.pronunciation;

import com.github.difflib.text.DiffRow;
import com.github.difflib.text.DiffRowGenerator;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every change made to the inputs before the diff (inserted spaces, lower-casing, removed
 * punctuation, collapsed double spaces) is recorded by index, and applyHighlights undoes these
 * changes in reverse order on the diff output. Each undo step needs the string to be in the index
 * space of the step it reverses, so the order of steps in both methods must stay mirrored.
 */
public class PronunciationUtil {

    /* Languages whose words are not separated by spaces. Every other language is treated as space delimited. */

    private static final String[] spacelessLanguages = {"my", "zh-CN", "zh-TW", "ja", "km", "lo", "th", "yue"};

    /**
     * Removed before the diff and put back afterwards at their original positions. In
     * space-delimited languages, a space is first inserted after any of these (apostrophes
     * excepted) that sits between two non-space characters.
     */
    private static final Character punctuation[] = {
            '.',
            '。',
            '·',
            '։',
            '჻',
            '।',
            '‧',
            ',',
            '，',
            '、',
            '،',
            '"',
            '!',
            '！',
            '¡',
            '՜',
            ';',
            '՝',
            '_',
            '〜',
            '~',
            '～',
            '|',
            '॥',
            '՚',
            '’',
            '-',
            '֊',
            '?',
            '？',
            ':',
            '：',
            '․',
            '׃',
            '՞',
            '¿',
            '」',
            '「',
            '\'',
            '『',
            '』',
            '〝',
            '〟',
            '«',
            '»',
            '׀',
            '؟',
            '‘',
            '־',
            '״',
            '׳',
            '။'
    };

    /**
     * Still removed for the diff as punctuation, but no space is inserted after them, so a
     * contraction such as "don't" is not split.
     */
    private static final Character apostrophes[] = {
            '՚',
            '’',
            '\''
    };

    /**
     * Set by diffPronunciations and read by applyHighlights, so applyHighlights works with the
     * language last passed to diffPronunciations.
     */
    public static String language = "";

    /**
     * Requotes each word of a highlighted span on its own, leaving spaces outside the quotes:
     * "\"cd ef\"" becomes "\"cd\" \"ef\"".
     */
    private static String requoteText(String originalSrc){

        // Zero-width split at every position followed by an even number of quotes. Each character
        // outside a quoted span becomes its own element, and each quoted span stays whole.
        // Example: "ab\"cd ef\"g" gives a, b, "\"cd ef\"", g.
        String[] strArray =  originalSrc.split("(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"); // separating letters outside quotations to array

        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].contains("\"")) {
                strArray[i] = wrapWordsInQuotes(strArray[i]);
            }
        }

        // To concatenate string array elements
        StringBuilder builder = new StringBuilder();
        for (String s : strArray) {
            builder.append(s);
        }

        return builder.toString();
    }

    /**
     * Case-insensitive. A language not in the list, including null, counts as space delimited.
     */
    private static boolean isSpaceDelimited(String language){
        for (String spacelessLanguage : spacelessLanguages) {
            if (spacelessLanguage.equalsIgnoreCase(language))
                return false;
        }
        return true;
    }

    //Compares both texts and returns the match status and both texts with the differences highlighted
    public static String[] diffPronunciations(String textPronunciation,
                                            String recordingPronunciation,
                                            String language)
    {

        StringBuilder textPronunciationWithoutPuntuation = new StringBuilder(textPronunciation);
        StringBuilder recordingPronunciationWithoutPuntuation = new StringBuilder(recordingPronunciation);
        Map<Integer,Character>  textMap = new TreeMap<>(); // <Index, PunctuationSign>
        Map<Integer, Character>  recordingMap = new TreeMap<>(); // <Index, PunctuationSign>
        ArrayList<Integer> textUpperCaseIndex = new ArrayList<>();
        ArrayList<Integer> recordingUpperCaseIndex = new ArrayList<>();
        List<Character> punctuations = new ArrayList<>(Arrays.asList(punctuation));
        List<Character> apostrophesArray = new ArrayList<>(Arrays.asList(apostrophes));
        ArrayList<Integer> textSpaceInsertedIndex = new ArrayList<>();
        ArrayList<Integer> recordingSpaceInsertedIndex = new ArrayList<>();
        ArrayList<Integer> textDoubleSpacesIndex = new ArrayList<>();
        ArrayList<Integer> recordingDoubleSpacesIndex = new ArrayList<>();

        PronunciationUtil.language = language; //Recording the language for later use in applyHighlights

        // For spaceless languages, spaces and zero-width spaces (U+200B) are removed like
        // punctuation and restored afterwards, so the diff sees only the letters.
        if(!isSpaceDelimited(language)) { //Adding space to the punctuation array for spaceless languages because these languages will not have space individually
            punctuations.add(' '); //Adding space to punctuation array
            punctuations.add('\u200B');
        }
        if(isSpaceDelimited(language)) {
            // Runs from length-2 down to 1 so both neighbours exist, which means the first and
            // last characters never get a space. Going backwards keeps unvisited indices valid.
            // The extra i-- skips the left neighbour, so "a.,b" becomes "a., b". Each recorded
            // index is exact in the string before any lower insertion.
            for (int i = textPronunciationWithoutPuntuation.length() - 2; i > 0; i--) { //excluding last character
                if (punctuations.contains(textPronunciationWithoutPuntuation.charAt(i)) && !apostrophesArray.contains
                        (textPronunciationWithoutPuntuation.charAt(i))) {
                    if (textPronunciationWithoutPuntuation.charAt(i + 1) != ' ' && textPronunciationWithoutPuntuation.charAt(i - 1)
                            != ' ') {

                        textPronunciationWithoutPuntuation.insert(i + 1, ' ');
                        textSpaceInsertedIndex.add(i + 1);
                        i--;
                    }
                }
            }

            for (int i = recordingPronunciationWithoutPuntuation.length() - 2; i > 0; i--) { //excluding last character
                if (punctuations.contains(recordingPronunciationWithoutPuntuation.charAt(i)) && !apostrophesArray.contains
                        (recordingPronunciationWithoutPuntuation.charAt(i))) {
                    if (recordingPronunciationWithoutPuntuation.charAt(i + 1) != ' ' && recordingPronunciationWithoutPuntuation.charAt(i - 1)
                            != ' ') {
                        recordingPronunciationWithoutPuntuation.insert(i + 1, ' ');
                        recordingSpaceInsertedIndex.add(i + 1);
                        i--;
                    }
                }
            }
        }

        //Storing the indexes of uppercase letters and converting all letters to small for diff
        for (int i = 0; i < textPronunciationWithoutPuntuation.length(); i++) {
            if (Character.isUpperCase(textPronunciationWithoutPuntuation.charAt(i))) {
                textUpperCaseIndex.add(i);
                textPronunciationWithoutPuntuation.setCharAt(i, Character.toLowerCase(textPronunciationWithoutPuntuation.charAt(i)));
            }
        }

        //Storing the indexes of uppercase letters and converting all letters to small for diff
        for (int i = 0; i < recordingPronunciationWithoutPuntuation.length(); i++) {
            if (Character.isUpperCase(recordingPronunciationWithoutPuntuation.charAt(i))) {
                recordingUpperCaseIndex.add(i);
                recordingPronunciationWithoutPuntuation.setCharAt(i, Character.toLowerCase(recordingPronunciationWithoutPuntuation.charAt(i)));
            }
        }

        // Runs backwards so a deletion never shifts characters still to be visited. Keys are
        // positions in the spaced, lowercased string before any removal. The TreeMap returns them
        // in ascending order, and restoring the lowest first puts each sign back at its exact key.
        for (int i = textPronunciationWithoutPuntuation.length() - 1; i >= 0; i--) {
            if (punctuations.contains(textPronunciationWithoutPuntuation.charAt(i))) {
                textMap.put(i, textPronunciationWithoutPuntuation.charAt(i)); //Stores the index of Punctuation signs and the sign at that index before removing it
                textPronunciationWithoutPuntuation.deleteCharAt(i);
            }
        }

        for (int i = recordingPronunciationWithoutPuntuation.length() - 1; i >= 0; i--) {
            if (punctuations.contains(recordingPronunciationWithoutPuntuation.charAt(i))) {
                recordingMap.put(i, recordingPronunciationWithoutPuntuation.charAt(i)); //Stores the index of Punctuation signs and the sign at that index before removing it
                recordingPronunciationWithoutPuntuation.deleteCharAt(i);
            }
        }

        if(isSpaceDelimited(language)) {
            //Removing the space between words (i.e., Double spaces) to avoid problem when space of highlights are removed from the display text. This is
            //the case for words that were separated by position of their punctuations. That is, the punctuations were missing in the words that made them to stay close
            for(int i =0;i<textPronunciationWithoutPuntuation.length() - 1;i++) {
                // Deleting at i and stepping back rechecks the same position, so a run of three
                // spaces collapses to one and records i twice. Indices are ascending, and each
                // refers to the string after the earlier deletions.
                if(textPronunciationWithoutPuntuation.charAt(i) == ' ' && textPronunciationWithoutPuntuation.charAt(i+1) == ' ') {
                    textDoubleSpacesIndex.add(i);
                    textPronunciationWithoutPuntuation.deleteCharAt(i);
                    i--;
                }
            }

            //Removing the space between words (i.e., Double spaces) to avoid problem when space of highlights are removed from the display text. This is
            //the case for words that were separated by position of their punctuations. That is, the punctuations were missing in the words that made them to stay close
            for(int i =0;i<recordingPronunciationWithoutPuntuation.length() - 1;i++) {
                if(recordingPronunciationWithoutPuntuation.charAt(i) == ' ' && recordingPronunciationWithoutPuntuation.charAt(i+1) == ' ') {
                    recordingDoubleSpacesIndex.add(i);
                    recordingPronunciationWithoutPuntuation.deleteCharAt(i);
                    i--;
                }
            }
        }
        // Both lambdas here return a double quote, and applyHighlights treats every quote in the
        // result as a marker. That holds because '"' is in the punctuation list and is stripped
        // from both inputs beforehand.
        DiffRowGenerator generator = DiffRowGenerator.create()
                .showInlineDiffs(true)
                .inlineDiffByWord(isSpaceDelimited(language))
                .oldTag(text -> "\"")
                .newTag(text -> "\"")
                .build();



        List<DiffRow> rows = null;
        try {
            rows = generator.generateDiffRows(Collections.singletonList(textPronunciationWithoutPuntuation.toString()),
                    Collections.singletonList(recordingPronunciationWithoutPuntuation.toString()));
        } catch (Exception e) {
            PTLog.logException("generateDiffFromText", e);
        }

        String statusMessage;

        // Compares the stripped, lowercased forms, so texts differing only in case, punctuation or
        // outer whitespace count as "Matched".
        if(textPronunciationWithoutPuntuation.toString().trim().equals(recordingPronunciationWithoutPuntuation.toString().trim()))
            statusMessage= "Matched";
        else
            statusMessage = "Not Matched";

        String app = applyHighlights(rows.get(0).getOldLine(), textMap, textUpperCaseIndex, textSpaceInsertedIndex, textDoubleSpacesIndex);

        String text = applyHighlights(rows.get(0).getNewLine(), recordingMap, recordingUpperCaseIndex, recordingSpaceInsertedIndex, recordingDoubleSpacesIndex);

        // Order is status, then the string built with the text side's records, then the one built
        // with the recording side's.
        String[] result = {statusMessage, app, text};

        return result;
    }

    private static String wrapWordsInQuotes( String originalStr) {
        StringBuilder str = new StringBuilder();
        originalStr = originalStr.replaceAll("\"",""); //replacing all the quotes to avoid a problem that occurs after splitting it later
        // The lookaround split keeps each space as its own token, so "cd ef" gives "cd", " ",
        // "ef".
        String strArray[] = originalStr.split("((?<= )|(?= ))"); //This will split the string value of a token and add spaces as tokens in String array

        for (int i = 0; i < strArray.length; i++) {
            // Empty tokens get no quotes, so no empty highlight is produced.
            if(!strArray[i].contains(" ") && strArray[i].length() > 0) //only add quotes for non space letters
                strArray[i] = "\"" + strArray[i] + "\""; // first and last char is double quotes
        }

        for (String s : strArray) {
            str.append(s);
        }

        return str.toString();
    }

    public static String applyHighlights(String textContainingQuotes, Map<Integer,Character> removedPunctuationMap, ArrayList<Integer> upperIndex, ArrayList<Integer> spaceInsertedIndex,
                                         ArrayList<Integer> doubleSpacesIndex) {
        String highlightColour = "<b><font color=\"#FA2B2B\">";
        StringBuilder str;
        // Only space-delimited languages are requoted. For spaceless ones a highlighted span stays
        // one quoted run.
        if(isSpaceDelimited(language)) {
            str = new StringBuilder(requoteText(textContainingQuotes));
        }    else {
            str = new StringBuilder(textContainingQuotes);
        }

        if(isSpaceDelimited(language)) { //If the language is space delimited then the spaces removed from double spaces are inserted again
            // Each index was recorded while all lower deletions were already in place, so
            // restoring the highest first puts each space back at its recorded index.
            for (int i = doubleSpacesIndex.size() - 1; i >= 0; i--) { //Start from the last index and go to first to add space. Adding space from first means, the index of other values will be affected
                int index = doubleSpacesIndex.get(i);

                // Stored indices do not count the quote markers in the diff output, so each quote
                // at or before the index moves it one further, and the scan window grows with it.
                // Example: index 2 ('c' in "abc") becomes 4 in "\"ab\"c".
                for (int j = 0; j <= index; j++) {
                    //Look for double quotes before the indexes for sanitising the text.
                    if (str.charAt(j) == '\"') { //Watch out for double quotes before any index
                        index++;
                    }
                }

                //The space is inserted again so that the stored upperIndex values point to the right positions
                str.insert(index, ' ');
            }
        }

        /* Inserting removed punctuations*/
        for (Map.Entry mapElement : removedPunctuationMap.entrySet()) {
            int index = (int) mapElement.getKey();
            String ch = mapElement.getValue().toString();
            // Uses a strict <, unlike the other scans: a quote sitting exactly at the target is
            // not skipped, so the sign goes in front of it.
            for (int j = 0; j < index; j++) {
                if (str.charAt(j) == '\"') {
                    index++;
                }
            }

            // A sign that follows a highlighted final word would otherwise land before the closing
            // quote. Moving past the quote keeps it outside the highlight, e.g. "\"ab\"" with key
            // 2 gives "\"ab\".".
            if(index == str.length() - 1 && str.charAt(index) == '\"') {
                str.insert(++index, ch); //Pre increment the index to insert the character after the closing double quote
            } else {
                str.insert(index, ch);
            }
        }

        //Making uppercase all upper cases that were taken off for 'diff'
        for(int iter = 0;iter<upperIndex.size();iter++) {
            // Spaces, double spaces and punctuation are already restored here, so the string is
            // back in the index space the upper-case positions were recorded in, and only quotes
            // need skipping. This step must stay between punctuation restore and inserted-space
            // removal.
            int finalIndex = upperIndex.get(iter);

            int dCount = 0;

            for (int j = 0; j <= finalIndex; j++) {
                if (str.charAt(j) == '\"') {
                    dCount++;
                    finalIndex++;
                }
            }
            //So when we look to index of the double quote, then the double quote index will always be less than the regular letter; so always increment index value


            str.setCharAt(upperIndex.get(iter) + dCount, Character.toUpperCase(str.charAt(upperIndex.get(iter)+dCount)));
        }


        if(isSpaceDelimited(language)) { //Removing spaces at appropriate places
            // The list is in descending order, so this deletes the lowest inserted space first.
            // Each recorded index becomes exact again once every lower inserted space is gone.
            for (int i = spaceInsertedIndex.size() - 1; i >= 0; i--) { //the values has to be traversed from last to first as we maintained index value in previous processes accordingly
                int index = spaceInsertedIndex.get(i);
                for (int j = 0; j <= index; j++) {
                    if (str.charAt(j) == '\"') {
                        index++;
                    }
                }
                str.deleteCharAt(index);
            }
        }

        // Same split as in requoteText: quoted spans come out whole, so each gets a single
        // highlight tag with its quotes removed.
        String[] strArray =  str.toString().split("(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"); // separating letters outside quotations to array


        //Add highlight for inside the quotation marks and remove the quotation makes
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].contains("\"")) {
                strArray[i] = strArray[i].replaceAll("\"", ""); //remove double quote
                strArray[i] = highlightColour + strArray[i] + "</font></b>";
            }
        }

        // To concatenate string array elements
        StringBuilder builder = new StringBuilder();
        for (String s : strArray) {
            builder.append(s);
        }

        return builder.toString();
    }

}
