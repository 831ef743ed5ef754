/*
 * Holds one search word string; getsWord maps to JavaBeans property sWord.
 */
package com.galtalix.activity.response;

public class SearchhotwordBean {
    private String sWord;

    public String getsWord() {
        return sWord;
    }

    public void setsWord(String sWord) {
        this.sWord = sWord;
    }
}
