/*
 * Like TMsg, but msg holds a whole list of T, so callers read rows straight from getMsg with no
 * page wrapper.
 */
package com.fanzhou.to;

import java.util.List;

/** Answer {"result":1,"msg":[&lt;T&gt;...]} or {"result":0,"errorMsg":"..."}. */
public class TMsgList<T> {
    private int result;
    /**
     * Null when the answer failed or carried no msg.
     */
    private List<T> msg;
    private String errorMsg;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public List<T> getMsg() { return msg; }
    public void setMsg(List<T> msg) { this.msg = msg; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
}
