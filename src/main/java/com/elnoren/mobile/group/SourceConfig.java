package com.elnoren.mobile.group;

/**
 * Where a web resource comes from: its catalog and the citation parts (author, magazine, year, issue, page).
 */
public class SourceConfig {
    private String cataid;
    private String author;
    private String magname;
    private String year;
    private String issue;
    private String page;

    public String getCataid() {
        return cataid;
    }

    public String getAuthor() {
        return author;
    }

    public String getMagname() {
        return magname;
    }

    public String getYear() {
        return year;
    }

    public String getIssue() {
        return issue;
    }

    public String getPage() {
        return page;
    }

}
