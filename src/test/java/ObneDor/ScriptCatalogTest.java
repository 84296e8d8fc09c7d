/*
 * Checks that ScriptCatalog serves stored script text by product: the catalog from
 * getMicrosoftProject lists names it can fetch, "odatav2" has a checkin.rsb script, and an unknown
 * product gives an empty catalog rather than an error.
 */
package ObneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ScriptCatalogTest {

    @Test
    void storedScriptsAreFoundByProduct() throws Exception {
        ScriptCatalog msp = ScriptCatalog.getMicrosoftProject();
        assertTrue(msp.getScriptNames().length > 0);
        String name = msp.getScriptNames()[0];
        assertTrue(msp.hasScript(name));
        assertTrue(msp.getScript(name).startsWith("<rsb:script"));
        assertTrue(ScriptCatalog.forProduct("odatav2").getScript("checkin.rsb").contains("rsb:script"));
        assertEquals(0, ScriptCatalog.forProduct("nosuchproduct").getScriptNames().length);
    }
}
