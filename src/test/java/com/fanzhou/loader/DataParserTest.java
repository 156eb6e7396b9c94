/*
 * Checks DataParser on JSON answers of the form result, msg, data: the status, message and parsed
 * data are put into the Result, a failed answer takes its message from errorMsg, and a body that
 * is not JSON gives status 0 and a parse-failure message. The typed parsers fill TMsg and
 * TDataList, and null input gives result 0 with a network-failure message.
 */
package com.fanzhou.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    /**
     * Fields are matched to the JSON keys name and cfid; an integer 7 is read into the long cfid.
     */
    public static class Item {
        String name;
        long cfid;
    }

    /**
     * The parsers read the body from the Result's raw data.
     */
    private static Result raw(String body) {
        Result result = new Result();
        result.setRawData(body);
        return result;
    }

    @Test
    public void envelopeGivesStatusMessageAndData() {
        Result ok = raw("{\"result\":1,\"msg\":\"好\",\"data\":[{\"name\":\"a\",\"cfid\":7}]}");
        DataParser.parseList2(null, ok, Item.class);
        assertEquals(1, ok.getStatus());
        assertEquals("好", ok.getMessage());
        assertEquals(7L, ((List<Item>) ok.getData()).get(0).cfid);

        // With result 0 the message comes from errorMsg, not msg, and no data is set.
        Result failed = raw("{\"result\":0,\"msg\":\"x\",\"errorMsg\":\"没有权限\"}");
        DataParser.parseObject(null, failed, Item.class);
        assertEquals(0, failed.getStatus());
        assertEquals("没有权限", failed.getMessage());
        assertNull(failed.getData());

        Result broken = raw("<html>");
        DataParser.parseResultStatus(null, broken);
        assertEquals(0, broken.getStatus());
        assertEquals("数据解析失败", broken.getMessage());
    }

    @Test
    public void typedAnswersTakeTheirValuesAndReportFailures() {
        // msg can be an object, here parsed as a JSONObject.
        TMsg<JSONObject> counts = DataParser.toTMsg("{\"result\":1,\"msg\":{\"12\":5}}", JSONObject.class);
        assertEquals(5, counts.getMsg().optInt("12"));

        // The data object holds allCount and the list of items.
        TDataList<Item> page = DataParser.toTDataList(
                "{\"result\":1,\"data\":{\"allCount\":3,\"list\":[{\"name\":\"b\"}]}}", Item.class);
        assertEquals(3, page.getData().getAllCount());
        assertEquals("b", page.getData().getList().get(0).name);

        TMsg<String> none = DataParser.toTMsg(null, String.class);
        assertEquals(0, none.getResult());
        assertEquals("网络连接失败，请检查网络", none.getErrorMsg());
    }
}
