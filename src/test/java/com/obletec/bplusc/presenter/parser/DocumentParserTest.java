/*
 * Checks DocumentParser's node tree and the dotted-path lookups on it. A path collects matching
 * nodes across every repeated parent, so the two ParameterList elements give three Parameter nodes
 * in document order. getChildren reads direct children by name, and getNodes on a node takes a
 * path relative to that node. A name or path with no match gives null rather than an empty list.
 */
package com.obletec.bplusc.presenter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;

public class DocumentParserTest {

    @Test
    public void readsRepeatedNodesByDottedPath() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><GetUserInfoRsp><UserInfo>"
                + "<ParameterList><Parameter><name>nick</name><value>Li</value></Parameter>"
                + "<Parameter><name>city</name><value>Chengdu</value></Parameter></ParameterList>"
                + "<ParameterList><Parameter><name>age</name><value>30</value></Parameter></ParameterList>"
                + "</UserInfo></GetUserInfoRsp></Response>";
        ResponseData data = new DocumentParser().parse(
                new ByteArrayInputStream(xml.getBytes("UTF-8")), "GetUserInfo.xml");

        ArrayList<MessageNode> params = data.getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
        assertEquals(3, params.size());
        // Index 1 is the second Parameter of the first list, city; index 2 comes from the second
        // list.
        assertEquals("city", params.get(1).getChildren("name").get(0).getValue());
        assertEquals("30", params.get(2).getChildren("value").get(0).getValue());
        MessageNode userInfo = data.getNodes("Response.GetUserInfoRsp.UserInfo").get(0);
        assertEquals("Li", userInfo.getNodes("ParameterList.Parameter.value").get(0).getValue());
        assertNull(params.get(0).getChildren("missing"));
        assertNull(data.getNodes("Response.CheckUpdateRsp"));
    }
}
