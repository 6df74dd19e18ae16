package com.valtavo.peervpn.application.activity.service.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.draverix.netbase.xray.XrayAccessContract;

import org.json.JSONObject;
import org.junit.Test;

public class XrayConfigFactoryTest {

    @Test
    public void flatSocksEnvelopeGivesTheLocalInboundAndItsServerWithCredentials() throws Exception {
        JSONObject config = new JSONObject(XrayConfigFactory.buildClientConfig(envelope(
                "\"protocol\":\"SOCKS5\",\"primaryEndpoint\":\"127.0.0.1:21080\",\"username\":\"u\",\"password\":\"p\""), 2080));
        JSONObject inbound = config.getJSONArray("inbounds").getJSONObject(0);
        assertEquals("127.0.0.1:2080", inbound.getString("listen") + ":" + inbound.getInt("port"));
        JSONObject outbound = config.getJSONArray("outbounds").getJSONObject(0);
        assertEquals("socks", outbound.getString("protocol"));
        assertFalse(outbound.has("streamSettings"));
        JSONObject server = outbound.getJSONObject("settings").getJSONArray("servers").getJSONObject(0);
        assertEquals("127.0.0.1:21080 u/p", server.getString("address") + ":" + server.getInt("port") + " "
                + server.getJSONArray("users").getJSONObject(0).getString("user") + "/"
                + server.getJSONArray("users").getJSONObject(0).getString("pass"));

        assertThrows(IllegalArgumentException.class, () -> XrayConfigFactory.buildClientConfig(envelope(
                "\"protocol\":\"vless\",\"primaryEndpoint\":\"127.0.0.1:443\""), 2080));
    }

    private static XrayAccessContract.Envelope envelope(String fields) {
        return XrayAccessContract.parseResponse(
                "{\"format\":\"zus_access_backend_v1\",\"backendType\":\"xray_test\"," + fields + "}");
    }
}
