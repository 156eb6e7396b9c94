/*
 * Decodes a list answer whose rows sit one level down inside data, unlike TMsgList, where they sit
 * directly in msg.
 */
package com.fanzhou.to;

import com.fanzhou.loader.ListData;

/** Answer {"result":1,"data":{"allCount":N,"pageCount":N,"list":[&lt;T&gt;...]}} or {"result":0,"errorMsg":"..."}. */
public class TDataList<T> {
    /**
     * 1 marks success; on 0 read errorMsg, because data is then absent and keeps its default of
     * null.
     */
    private int result;
    private String msg;
    private String errorMsg;
    private ListData<T> data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public ListData<T> getData() { return data; }
    public void setData(ListData<T> data) { this.data = data; }
}
