package com.elnoren.mobile.attention.model;

/**
 * One item a friend shared: who (uname, cover), what he did (actionStr), when (insertTime, ms),
 * the item's title, and where it comes from (source 0/2: a library book opened through
 * interfdetailurl; a book-store source: bookuid).
 */
public class SharedData {
    private int source;
    private String interfdetailurl;
    private String bookuid;
    private String cover;
    private String uname;
    private String actionStr;
    private long insertTime;
    private String title;

    public int getSource() {
        return source;
    }

    public String getInterfdetailurl() {
        return interfdetailurl;
    }

    public String getBookuid() {
        return bookuid;
    }

    public String getCover() {
        return cover;
    }

    public String getUname() {
        return uname;
    }

    public String getActionStr() {
        return actionStr;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getTitle() {
        return title;
    }
}
