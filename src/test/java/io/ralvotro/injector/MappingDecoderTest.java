/*
 * Loads the sample mapping.txt into the MappingDecoder singleton and checks the table's class
 * keys, class lookups and descriptor rewriting. Lookups take slash-separated internal names. Names
 * that are not in the mapping come back unchanged, and primitive types keep their letters.
 */
package io.ralvotro.injector;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** mapping.txt is read line by line into original -> obfuscated names; descriptors keep their form. */
public class MappingDecoderTest {

    @Test
    public void decodesNamesAndDescriptorsFromTheMapping() {
        MappingDecoder decoder = MappingDecoder.getInstance();
        // init fills the shared singleton, so this state is also visible to other tests in the
        // same JVM.
        decoder.init(Fixtures.resource("mapping.txt"));

        // Member lines with line numbers are no class headers.
        assertEquals(new HashSet<>(Arrays.asList("com.example.app.MainActivity", "com.example.app.ClickListener")),
                decoder.mappingTable.getMappingTable().keySet());
        assertEquals("a/a", decoder.findClass("com/example/app/ClickListener"));
        assertEquals("java/net/URL", decoder.findClass("java/net/URL"));
        assertEquals("()V", decoder.decodeDesc("()V"));
        assertEquals("()Landroid/content/Context;", decoder.decodeDesc("()Landroid/content/Context;"));
        // Only class types listed in the mapping are rewritten inside L...; markers, and the
        // return type is kept.
        assertEquals("(La/a;Ljava/lang/String;)V", decoder.decodeDesc("(Lcom/example/app/ClickListener;Ljava/lang/String;)V"));
        assertEquals("(Landroid/os/Bundle;)V", decoder.decodeDesc("(Landroid/os/Bundle;)V"));
        // Primitive letters on both sides of a class type stay in place, which shows parameters
        // are split correctly.
        assertEquals("(ILa/a;Z)V", decoder.decodeDesc("(ILcom/example/app/ClickListener;Z)V"));
        assertEquals("Ljava/lang/String;", decoder.decodeField("Ljava/lang/String;"));
        assertEquals("I", decoder.decodeField("I"));
    }
}
