package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Rule;
import org.junit.Test;

/** The app's login host reaches the stand-in through stubs/hosts and trusts its certificate. */
public class BackendTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void loginOverHttpsChecksThePassword() throws Exception {
        String ok = login("Retail123");
        assertTrue(ok, ok.startsWith("<?xml") && ok.contains("\"STCODE\":\"0\"") && ok.contains("\"BAL\":\"5000.00|1000.00\""));
        assertTrue(login("wrong").contains("\"STCODE\":\"1\""));
        assertEquals(1, backend.store().logins.size());
    }

    private static String login(String password) throws Exception {
        String mrreq = "<MRREQ><REQTYPE>LOGIN</REQTYPE><USERID>9000000001</USERID><PWD>" + password
                + "</PWD><MODEL>test</MODEL><OS>15</OS><VER>81</VER><OTP>1</OTP><LONG>0</LONG><LAT>0</LAT></MRREQ>";
        HttpsURLConnection c = (HttpsURLConnection) new URL(
                "https://www.rechargeportal.example/mRechargeWSA/service.asmx/DoLogin").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("sRequest=" + URLEncoder.encode(mrreq, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
