package com.obletec.bplusc.login;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;

/**
 * Reads the getToken reply: Response.GetTokenRsp/{token}, the token as the server encrypted it.
 */
final class TokenParser {

    /** The token text, or null when the reply has none. */
    static String parseToken(ResponseData response) {
        ArrayList<MessageNode> nodes = response.getNodes("Response.GetTokenRsp.token");
        return nodes == null ? null : nodes.get(0).getValue();
    }
}
