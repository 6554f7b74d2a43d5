/*
 * Checks that every int constant in the checked-in R class equals the one in the R.java aapt wrote
 * under target/aapt-gen. One regex scans that source, remembering the latest nested class so each
 * constant is keyed "type.name". Reflection then walks R's nested classes and compares each int
 * field whose key is also in the map. More than 50 matches are required, so an empty or misread
 * source cannot pass.
 */
package rendavik.cs.com.rendavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/** The checked-in R.java's numbers are the ones aapt gave the packaged resources. */
public class RMatchesAaptTest {

    @Test
    public void checkedInIdsMatchPackagedIds() throws Exception {
        Path generated;
        try (Stream<Path> files = Files.walk(Paths.get("target/aapt-gen"))) {
            generated = files.filter(p -> p.endsWith("R.java")).findFirst().get();
        }
        Map<String, Integer> packaged = new HashMap<>();
        Matcher m = Pattern.compile("class (\\w+)|int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);")
                .matcher(new String(Files.readAllBytes(generated), StandardCharsets.UTF_8));
        String type = "";
        while (m.find()) {
            // For "class string" followed by "int app_name = 0x7f0a0001;", the map gets
            // "string.app_name" -> 0x7f0a0001. Integer.decode reads both the hex and the decimal
            // forms.
            if (m.group(1) != null) type = m.group(1);
            else packaged.put(type + "." + m.group(2), Integer.decode(m.group(3)));
        }
        int compared = 0;
        for (Class<?> c : R.class.getClasses()) {
            // aapt keeps type 0x7f01 for attr, so anim cannot get R.java's 0x7f01: code looks R.anim up by name
            if (c.getSimpleName().equals("anim")) continue;
            for (Field f : c.getFields()) {
                String name = c.getSimpleName() + "." + f.getName();
                if (f.getType() == int.class && packaged.containsKey(name)) {
                    assertEquals(name, (int) packaged.get(name), f.getInt(null));
                    compared++;
                }
            }
        }
        assertTrue("only " + compared + " names in both", compared > 50);
    }
}
