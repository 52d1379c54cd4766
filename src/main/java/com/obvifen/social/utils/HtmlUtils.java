/*
 * String helpers that cut HTML into pieces, wrap matching pieces in a coloured anchor link and
 * join them again. One path works on a flat list from splitHtml, changed by addLinkHtml and joined
 * by combinationSplitHtml. The other works on start/content/end maps from splitTag, changed by
 * addRemark and joined by combinationRemark. The map keys are the string literals that match the
 * TAG_ and IS_MARK constants.
 */
package com.obvifen.social.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.utils.ListUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HtmlUtils {
    /**
     * Map key for the opening tag of a segment made by splitTag.
     */
    public static final String TAG_START = "start";

    public static final String TAG_CONTENT = "content";

    public static final String TAG_END = "end";

    /**
     * Map key for the index in the source string of the last character read into the segment.
     */
    public static final String TAG_POSITION = "position";

    public static final String IS_MARK = "IS_MARK";

    /**
     * Value for IS_MARK. splitTag writes the UNMARK value "0" into each segment.
     */
    public static final String MARK = "1";

    public static final String UNMARK = "0";

    /**
     * Strips every tag, then all whitespace, so "<p>a b</p>" becomes "ab".
     */
    public static String deleteTag(String html) {
        return deleteTag(deleteTag(html, "<[^>]+>"), "\\s*|\t|\n|\n");
    }

    public static String deleteTag(String text, String regex) {
        // Matches are removed case-insensitively, and the result is trimmed.
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("").trim();
    }

    /**
     * Splits into text runs and whole tags in order, so "a<b>c</b>" gives ["a", "<b>", "c",
     * "</b>"]. Text after the last '>' is the last piece.
     */
    public static List<String> splitHtml(String html) {
        ArrayList<String> arrayList = new ArrayList();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < html.length(); i++) {
            String str = html.substring(i, i + 1);
            stringBuffer.append(str);
            if (str.equals("<")) {
                // A '<' ends the current text run. The text before it is saved unless the buffer
                // holds only this '<', and the buffer restarts with '<'.
                if (!stringBuffer.toString().equals("<")) {
                    String text = stringBuffer.substring(0, stringBuffer.length() - 1);
                    arrayList.add(text);
                    System.out.println("---[1]-->" + text);
                }
                stringBuffer = new StringBuffer();
                stringBuffer.append(str);
            }
            if (str.equals(">")) {
                // A '>' closes the tag collected since its '<'. A lone '>' with no open tag is not
                // added, and the buffer is cleared either way.
                if (!stringBuffer.toString().equals(">"))
                    arrayList.add(stringBuffer.toString());
                System.out.println("---[2]-->" + stringBuffer.toString());
                stringBuffer = new StringBuffer();
            }
        }
        // Text left over with no closing '>' after it becomes the last piece.
        if (stringBuffer.length() != 0)
            arrayList.add(stringBuffer.toString());
        return arrayList;
    }

    /**
     * Reads an HTML file from a path relative to the working directory into one string and runs
     * splitHtml on it, which prints each piece to standard output.
     */
    public static void main(String[] args) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("./app/src/main/assets/html.txt")));
            while (true) {
                String str = bufferedReader.readLine();
                if (str != null) {
                    stringBuffer.append(str);
                    continue;
                }
                break;
            }
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        splitHtml(stringBuffer.toString());
    }

    /**
     * Every piece whose whole text occurs in linkContent is replaced by a coloured anchor with
     * anchor after '#'. Tag pieces can match as well.
     */
    public static void addLinkHtml(List<String> pieces, String linkContent, String anchor) {
        for (int i = 0; i < ListUtils.getSize(pieces); i++) {
            String str = pieces.get(i);
            // The test is whether linkContent contains the piece, not the other way round. A short
            // piece, such as a single word, is linked whenever it occurs anywhere in linkContent.
            if (linkContent.contains(str)) {
                Log.i("RRL", "[addLinkHtml] content:" + str + ",linkContent:" + linkContent);
                pieces.set(i, "<a href=\"" + "https://203.0.113.10:8081#" + anchor + "\" style=\"color:#00CCCC\"" + ">" + str + "</a>");
            }
        }
    }

    public static boolean isChineseChar(String text) {
        // True only for a string that is exactly one character in the range U+4E00 to U+9FA5.
        return String.valueOf(text).matches("[一-龥]");
    }

    public static StringBuffer combinationSplitHtml(List<String> pieces) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < ListUtils.getSize(pieces); i++)
            stringBuffer.append(pieces.get(i));
        return stringBuffer;
    }

    /**
     * Cuts HTML into segments, each holding an opening tag, its content and its matching closing
     * tag. It returns null for empty input. The state i steps through 0 (looking for '<'), 1
     * (inside the opening tag), 2 (content) and 3 (inside a later tag). Text outside a segment is
     * not kept. A trailing segment without a matching close is not added.
     */
    public static List<Map<String, String>> splitTag(String html) {
        if (TextUtils.isEmpty(html))
            return null;
        StringBuffer contentBuffer = new StringBuffer();
        StringBuffer tagBuffer = new StringBuffer();
        Map<String, String> hashMap = new HashMap<>();
        List<Map<String, String>> arrayList = new ArrayList<>();
        char[] arrayOfChar = html.toCharArray();
        int i = 0;
        for (int j = 0; j < arrayOfChar.length; j++) {
            if (("" + arrayOfChar[j]).equals("<") && i == 0) {
                tagBuffer = new StringBuffer("");
                tagBuffer.append(arrayOfChar[j]);
                i = 1;
            }
            // While i is 1 the tag collects characters without '<' or '>', so for "<p class=x>" it
            // holds "<p class=x" until '>' arrives.
            if (!("" + arrayOfChar[j]).equals("<") && !("" + arrayOfChar[j]).equals(">") && i == 1)
                tagBuffer.append("" + arrayOfChar[j]);
            if (("" + arrayOfChar[j]).equals(">") && i == 1) {
                tagBuffer.append("" + arrayOfChar[j]);
                hashMap = new HashMap<>();
                hashMap.put("start", tagBuffer.toString());
                hashMap.put("content", "");
                hashMap.put("position", "" + j);
                i = 2;
            }
            // Content is rewritten into the map after each character, so the map always holds the
            // content read so far and the index of the last content character.
            if (i == 2 && !("" + arrayOfChar[j]).equals("<") && !("" + arrayOfChar[j]).equals(">")) {
                contentBuffer.append("" + arrayOfChar[j]);
                hashMap.put("content", contentBuffer.toString());
                hashMap.put("position", "" + j);
            }
            if (i == 2 && ("" + arrayOfChar[j]).equals("<")) {
                tagBuffer = new StringBuffer("");
                tagBuffer.append(arrayOfChar[j]);
                i = 3;
            }
            if (i == 3 && !("" + arrayOfChar[j]).equals("<") && !("" + arrayOfChar[j]).equals(">"))
                tagBuffer.append(arrayOfChar[j]);
            if (i == 3 && ("" + arrayOfChar[j]).equals(">"))
                if (hashMap.get("start").startsWith(tagBuffer.toString().replace("/", "").replace(">", ""))) {
                    tagBuffer.append(arrayOfChar[j]);
                    hashMap.put("end", tagBuffer.toString());
                    hashMap.put("IS_MARK", "0");
                    arrayList.add(hashMap);
                    // Resetting the content buffer and returning to state 0 lets the next segment
                    // start clean. The map itself is replaced when the next opening tag closes.
                    contentBuffer = new StringBuffer("");
                    i = 0;
                } else {
                    // A nested tag stays part of the content.
                    contentBuffer.append(tagBuffer).append(arrayOfChar[j]);
                    hashMap.put("content", contentBuffer.toString());
                    hashMap.put("position", "" + j);
                    i = 2;
                }
        }
        return arrayList;
    }

    /**
     * Links remark text in place. A segment whose whole content lies inside the remark is wrapped
     * in an anchor around its start and end tags. Where the remark occurs inside the content, only
     * those occurrences are wrapped. When content equals the remark, both happen.
     */
    public static void addRemark(String anchor, String remark, List<Map<String, String>> segments) {
        // An empty remark would be contained in every content, so it is rejected first.
        if (TextUtils.isEmpty(remark))
            return;
        for (int i = 0; i < ListUtils.getSize(segments); i++) {
            String start = segments.get(i).get("start");
            String content = segments.get(i).get("content");
            String end = segments.get(i).get("end");
            // An empty content is contained in any remark, so segments with empty content are
            // wrapped whole.
            if (remark.contains(content)) {
                segments.get(i).put("start", "<a href=\"" + "https://203.0.113.10:8081#" + anchor + "\" style=\"color:#00CCCC\"" + ">" + start);
                segments.get(i).put("end", end + "</a>");
            }
            if (content.contains(remark)) {
                int j = content.indexOf(remark);
                j = remark.length() + j;
                // str always equals remark, so replace wraps every occurrence in the
                // content, not just the first.
                String str = content.substring(content.indexOf(remark), j);
                content = content.replace(str, "<a href=\"" + "https://203.0.113.10:8081#" + anchor + "\" style=\"color:#00CCCC\"" + ">" + str + "</a>");
                segments.get(i).put("content", content);
            }
        }
    }

    /**
     * Returns the indexes of segments whose content and the selection contain one another.
     */
    private List<Integer> fingSelectionTextPositions(String selection, List<Map<String, String>> segments) {
        ArrayList<Integer> arrayList = new ArrayList();
        for (int i = 0; i < ListUtils.getSize(segments); i++) {
            String str = segments.get(i).get("content");
            // Both directions are tested, so a content equal to selection is listed twice.
            if (selection.contains(str))
                arrayList.add(Integer.valueOf(i));
            if (str.contains(selection))
                arrayList.add(Integer.valueOf(i));
        }
        return arrayList;
    }

    /**
     * Rebuilds HTML as start + content + end for each segment in order. Text that splitTag left
     * out between segments does not come back.
     */
    public static StringBuffer combinationRemark(List<Map<String, String>> segments) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < ListUtils.getSize(segments); i++) {
            Map<String, String> map = segments.get(i);
            String start = map.get("start");
            String content = map.get("content");
            String end = map.get("end");
            stringBuffer.append(start + content + end);
        }
        return stringBuffer;
    }
}
