/*
 * Sorts the characters of an answer string into ascending order, so the same set of choices always
 * gives the same string.
 */
package com.obvifen.social.utils;

public class AnswerSort {
    /**
     * @method 对答案按照前后顺序进行排序，重要！！！
     * @param answer 要比较的答案
     * @return String类型的，排序好的答案集合
     */
    public static String sort(String answer){
        char[] chars = answer.toCharArray();
        // For each i, each earlier char larger than chars[i] is swapped in, which inserts it into
        // the sorted prefix: "CAB" gives "ACB" at i=1, then "ABC" at i=2.
        for (int i = 0; i < chars.length; i++){
            for (int j = 0; j < i; j++){
                if (chars[i] < chars[j]){
                    char temp = chars[i];
                    chars[i] = chars[j];
                    chars[j] = temp;
                }
            }
        }
        return new String(chars);
    }
}
