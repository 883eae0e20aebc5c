/*
 * Hands callers outside this package the shared styles of JAXBToStringStyleImpl, one for each of
 * its constructor forms, for use with commons-lang's ToStringBuilder, for example
 * ToStringBuilder.reflectionToString(object, JAXBToStringStyle.MULTI_LINE_STYLE).
 */
package org.apache.cxf.xjc.runtime;

import org.apache.commons.lang3.builder.ToStringStyle;

public final class JAXBToStringStyle {
    /**
     * Class name, hash and name=value fields in brackets, as in Class@1a2b[a=1,b=x].
     */
    public static final ToStringStyle DEFAULT_STYLE = new JAXBToStringStyleImpl();
    /**
     * Each field on its own line, indented two spaces, inside brackets.
     */
    public static final ToStringStyle MULTI_LINE_STYLE = new JAXBToStringStyleImpl(true);
    /**
     * Bare values separated by commas, as in 1,x.
     */
    public static final ToStringStyle SIMPLE_STYLE = new JAXBToStringStyleImpl(false);

    private JAXBToStringStyle() {
    }
}
