/*
 * Renders small objects through the shared styles of JAXBToStringStyle with ToStringBuilder, as a
 * caller does. Reflected fields are listed in name order.
 */
package org.apache.cxf.xjc.runtime;

import jakarta.xml.bind.JAXBElement;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JAXBToStringStyleTest {
    private static final String NL = System.lineSeparator();

    static class Pair {
        int a = 1;
        String b = "x";
    }

    /**
     * All nodes are equal, and each renders itself with SIMPLE_STYLE.
     */
    static class Node {
        Object ref;

        @Override
        public boolean equals(Object o) {
            return o instanceof Node;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return render(this, JAXBToStringStyle.SIMPLE_STYLE);
        }
    }

    static class Holder {
        Object value;

        Holder(Object value) {
            this.value = value;
        }
    }

    private static String render(Object object, ToStringStyle style) {
        return ToStringBuilder.reflectionToString(object, style);
    }

    private static String simple(Object value) {
        return render(new Holder(value), JAXBToStringStyle.SIMPLE_STYLE);
    }

    @Test
    void defaultStyle() {
        Pair pair = new Pair();
        assertEquals(ObjectUtils.identityToString(pair) + "[a=1,b=x]",
            render(pair, JAXBToStringStyle.DEFAULT_STYLE));
    }

    @Test
    void multiLineStyle() {
        Pair pair = new Pair();
        assertEquals(ObjectUtils.identityToString(pair) + "[" + NL + "  a=1" + NL + "  b=x" + NL + "]",
            render(pair, JAXBToStringStyle.MULTI_LINE_STYLE));
    }

    @Test
    void simpleStyle() {
        assertEquals("1,x", render(new Pair(), JAXBToStringStyle.SIMPLE_STYLE));
    }

    @Test
    void escapesControlCharacters() {
        assertEquals("a\\r\\n\\tb\\u0001\\u2028\\u2029", simple("a\r\n\tb\u0001\u2028\u2029"));
        assertEquals("\\t", simple('\t'));
        assertEquals("{u\\nr}l", simple(new QName("u\nr", "l")));
        assertEquals("\\u0007", new ToStringBuilder(new Pair(), JAXBToStringStyle.SIMPLE_STYLE)
            .append("c", '\u0007').toString());
    }

    @Test
    void printsCyclesAsIdentity() {
        Node node = new Node();
        String id = ObjectUtils.identityToString(node);
        node.ref = node;
        assertEquals(id, node.toString());
        node.ref = List.of(node);
        assertEquals("[" + id + "]", node.toString());
        node.ref = Map.of("k", node);
        assertEquals("{k=" + id + "}", node.toString());
        Node child = new Node();
        child.ref = node;
        node.ref = child;
        assertEquals(id, node.toString());
        node.ref = new Node();
        assertEquals("<null>", node.toString());
        Node leaf = new Node();
        node.ref = List.of(leaf, leaf);
        assertEquals("[<null>, <null>]", node.toString());
    }

    @Test
    void rendersJAXBElementFields() {
        JAXBElement<String> element = new JAXBElement<>(new QName("n"), String.class, "v\n");
        assertEquals("class java.lang.String,n,false," + JAXBElement.GlobalScope.class + ",v\\n",
            simple(element));
    }

    @Test
    void rendersCollectionsAndMaps() {
        assertEquals("[a, <null>, b]", simple(Arrays.asList("a", null, "b")));
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("b", null);
        assertEquals("{a=1, b=null}", simple(map));
    }

    @Test
    void clearsThreadStateAfterRendering() {
        simple(new Pair());
        assertTrue(JAXBToStringStyleImpl.isCallStateClear());
        Object failing = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException("boom");
            }
        };
        assertThrows(IllegalStateException.class, () -> simple(failing));
        assertTrue(JAXBToStringStyleImpl.isCallStateClear());
    }
}
