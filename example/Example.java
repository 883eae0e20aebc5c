/*
 * Renders one small object with each of the three styles of JAXBToStringStyle: a text with a
 * newline and a tab, a list holding a null, a map, a JAXBElement and a field that points back at
 * the object. Run it after a build as the README shows.
 */
import jakarta.xml.bind.JAXBElement;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.cxf.xjc.runtime.JAXBToStringStyle;

public class Example {
    String text = "two\nlines\tand a tab";
    List<String> items = Arrays.asList("a", null, "b");
    Map<String, Integer> counts = new LinkedHashMap<>();
    JAXBElement<String> element = new JAXBElement<>(new QName("urn:example", "note"), String.class, "hi");
    Example self = this;

    public static void main(String[] args) {
        Example example = new Example();
        example.counts.put("a", 1);
        example.counts.put("b", null);
        System.out.println(ToStringBuilder.reflectionToString(example, JAXBToStringStyle.DEFAULT_STYLE));
        System.out.println(ToStringBuilder.reflectionToString(example, JAXBToStringStyle.MULTI_LINE_STYLE));
        System.out.println(ToStringBuilder.reflectionToString(example, JAXBToStringStyle.SIMPLE_STYLE));
    }
}
