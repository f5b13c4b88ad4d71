/*
 * Checks that the ids in R match the ones aapt2 assigns: aapt2 compiles and links the resources,
 * each R nested-class field becomes a "type/name = 0x…" string, and that set must equal the set
 * built from the emitted ids file.
 */
package com.jalletix.offline;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class RTest {

    @Test
    public void aapt2GivesTheIdsOfR() throws Exception {
        Process aapt = new ProcessBuilder("sh", "-c", "aapt2 compile --dir src/main/res -o target/res.zip"
                + " && aapt2 link target/res.zip --manifest src/main/AndroidManifest.xml"
                + " --emit-ids target/ids.txt -o target/res.apk").inheritIO().start();
        // Compile and link are chained with &&, so either step failing gives a nonzero exit.
        assertEquals(0, aapt.waitFor());
        Set<String> expected = new HashSet<>();
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Fields are read with a null receiver because they are static.
                expected.add(String.format("%s/%s = 0x%08x", type.getSimpleName(), field.getName(), field.getInt(null)));
            }
        }
        Set<String> linked = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get("target/ids.txt"))) {
            // Drops the text up to the first colon and turns dots into underscores, so
            // "pkg:style/Theme.App = 0x7f0f0001" becomes "style/Theme_App = 0x7f0f0001", matching
            // R's format.
            linked.add(line.substring(line.indexOf(':') + 1).replace('.', '_'));
        }
        assertEquals(expected, linked);
    }
}
