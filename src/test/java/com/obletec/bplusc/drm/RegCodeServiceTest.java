/*
 * Checks RegCodeService.getRegCode against the app's test server. A first call returns a code that
 * begins with RC and is at least 12 characters long, and writes it to the regcode file under
 * DrmCertManager's base path. Then the saved file is deleted and the authenticate reply is
 * replaced by one whose digest does not match. A second call then returns null and writes nothing.
 */
package com.obletec.bplusc.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.reader.paper.MnPaperReaderTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegCodeServiceTest {
    @Test
    public void theRegistrationCodeIsKeptOnlyWhenItsDigestMatches() throws Exception {
        StubServer server = MnPaperReaderTest.startApp();
        // Counts calls of the callback passed to getRegCode. An array is used so the lambdas can
        // change it.
        int[] told = {0};
        RegCodeService service = RegCodeService.getInstance(RuntimeEnvironment.getApplication());
        File saved = new File(DrmCertManager.getBasePath() + "regcode");

        String code = service.getRegCode(() -> told[0]++);
        assertTrue(code, code.startsWith("RC") && code.length() >= 12);
        // The saved file must hold exactly the returned code.
        assertEquals(code, new String(Files.readAllBytes(saved.toPath())));

        // A reply whose digest does not match its code: no code, none kept, the caller told.
        RegCodeService.deleteRegCodeFile();
        server.addInterface("authenticate", request -> StubServer.Reply.text(200, "").header("result-code", "0")
            .header("RegCode", "RC0123456789abcd").header("RspDigest", "not-its-digest"));
        assertNull(service.getRegCode(() -> told[0]++));
        assertFalse(saved.exists());
        // The count covers both calls, so 1 means the successful call never used the callback and
        // the failing call used it once.
        assertEquals(1, told[0]);
    }
}
