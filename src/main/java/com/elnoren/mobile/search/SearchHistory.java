/*
 * Holds one saved search: its row id, keyword, search type, how many times it was searched and
 * when it was last searched. SearchHistoryDao fills it from a row and sets the id after an insert.
 * An update matches rows by keyword and type, not by id.
 */
package com.elnoren.mobile.search;

/**
 * One remembered search keyword of a search type.
 */
public class SearchHistory {
    private long id;
    private String keyword;
    private int searchType;
    private int searchCount;
    private long searchTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
