/*
 * Holds one decoded server answer: result tells success from failure, msg or errorMsg carries the
 * text, and data carries the typed payload.
 */
package com.fanzhou.to;

/** Answer {"result":1,"msg":"...","data":&lt;T&gt;} or {"result":0,"errorMsg":"..."}; json is the whole body. */
public class TData<T> {
    private int result;
    private String msg;
    private String errorMsg;
    private T data;
    /**
     * transient makes Java serialization and Gson's default settings skip this field, so decoding
     * never fills it and it must be set by hand.
     */
    private transient String json;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
    public String getJson() { return json; }
    public void setJson(String json) { this.json = json; }
}
