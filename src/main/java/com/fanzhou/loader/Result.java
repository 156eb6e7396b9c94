package com.fanzhou.loader;

/** What a DataLoader hands back: the raw body, and the status, message and data parsed from it. */
public class Result {
    private int status;
    private String message;
    private Object data;
    private String rawData;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
    public String getRawData() { return rawData; }
    public void setRawData(String rawData) { this.rawData = rawData; }
}
