/*
 * Renders objects as text for commons-lang's ToStringBuilder, either multi-line with field names
 * or as bare comma-separated values, escaping control characters in text. Each thread keeps a
 * CallState while a rendering is in progress. appendStart records each object it opens so that
 * appendDetail can print it as a cycle when the same instance comes back. appendInternal counts
 * nesting depth, and the state is dropped once the outermost call ends or fails.
 */
package org.apache.cxf.xjc.runtime;

import jakarta.xml.bind.JAXBElement;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

class JAXBToStringStyleImpl
    extends ToStringStyle {
    private static final long serialVersionUID = -584903238590491314L;
    /**
     * withInitial means get() never returns null; after remove() the next get() starts a fresh,
     * empty state.
     */
    private static final ThreadLocal<CallState> STATE = ThreadLocal.withInitial(CallState::new);

    // Per-thread tracking of objects already rendered (for cycle detection) and nesting depth
    private static final class CallState {
        /**
         * Used as an identity set with null values, so objects that are equal but distinct are not
         * mistaken for cycles.
         */
        final Map<Object, Object> rendered = new IdentityHashMap<>();
        /**
         * Number of appendInternal calls currently running on this thread; zero means a top-level
         * rendering.
         */
        int depth;
    }

    JAXBToStringStyleImpl() {
    }

    /**
     * Multi-line puts each field on its own line, indented two spaces, inside brackets.
     * Single-line drops class name, hash and field names, so fields a=1 and b="x" render as 1,x
     * with the default separator.
     */
    JAXBToStringStyleImpl(boolean multiLine) {
        if (multiLine) {
            setContentStart("[");
            setFieldSeparator(System.lineSeparator() + "  ");
            setFieldSeparatorAtStart(true);
            setContentEnd(System.lineSeparator() + "]");
        } else {
            setUseClassName(false);
            setUseIdentityHashCode(false);
            setUseFieldNames(false);
            setContentStart("");
            setContentEnd("");
        }
    }

    private static CallState callState() {
        return STATE.get();
    }

    /**
     * Also discards the state, so a second call always sees a fresh one and returns true.
     */
    static boolean isCallStateClear() {
        CallState state = STATE.get();
        STATE.remove();
        return state.depth == 0 && state.rendered.isEmpty();
    }

    @Override
    public void appendStart(StringBuffer buffer, Object object) {
        CallState state = callState();
        if (state.depth == 0) {
            // A new top-level rendering starts empty. Nested reflectionToString calls for
            // JAXBElement run at depth above zero and keep the outer entries.
            state.rendered.clear();
        }
        if (object != null) {
            state.rendered.put(object, null);
        }
        super.appendStart(buffer, object);
    }

    @Override
    public void appendEnd(StringBuffer buffer, Object object) {
        try {
            super.appendEnd(buffer, object);
        } finally {
            // A nested end drops only its own object, so a later sibling holding the same instance
            // is rendered again. Only the outermost end drops the thread's state, so references to
            // rendered objects do not outlive the call.
            if (callState().depth == 0) {
                STATE.remove();
            } else {
                callState().rendered.remove(object);
            }
        }
    }

    @Override
    protected void appendInternal(StringBuffer buffer, String fieldName, Object value, boolean detail) {
        CallState state = callState();
        state.depth++;
        try {
            super.appendInternal(buffer, fieldName, value, detail);
        } catch (RuntimeException | Error ex) {
            // Depth is still 1 here because the decrement in finally has not run yet, so only a
            // failure leaving the outermost call clears state.
            if (state.depth == 1) {
                STATE.remove();
            }
            throw ex;
        } finally {
            state.depth--;
        }
    }

    protected void appendDetail(StringBuffer buffer, String fieldName, Object value) {
        if (value != null && callState().rendered.containsKey(value)) {
            appendCyclicObject(buffer, fieldName, value);
        } else if (value instanceof JAXBElement) {
            // Renders the element's fields with this same style, so they share the thread's cycle
            // tracking.
            buffer.append(ToStringBuilder.reflectionToString(value, this));
        } else {
            appendValue(buffer, value);
        }
    }

    protected void appendDetail(StringBuffer buffer, String fieldName, char value) {
        appendEscaped(buffer, String.valueOf(value));
    }

    protected void appendDetail(StringBuffer buffer, String fieldName, Collection<?> coll) {
        buffer.append('[');
        boolean first = true;
        for (Object item : coll) {
            if (!first) {
                buffer.append(", ");
            }
            first = false;
            if (item == null) {
                // Null items use the style's null text, for example [a, <null>], while null map
                // keys and values print as null.
                appendNullText(buffer, fieldName);
            } else {
                // Goes through appendInternal rather than appendDetail so depth counting and the
                // parent class's cycle registry apply to each item.
                appendInternal(buffer, fieldName, item, true);
            }
        }
        buffer.append(']');
    }

    protected void appendDetail(StringBuffer buffer, String fieldName, Map<?, ?> map) {
        buffer.append('{');
        boolean first = true;
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (!first) {
                buffer.append(getArraySeparator());
                buffer.append(' ');
            }
            first = false;
            // With default separators a two-entry map renders as {a=1, b=2}.
            appendMapItem(buffer, fieldName, e.getKey());
            buffer.append(getFieldNameValueSeparator());
            appendMapItem(buffer, fieldName, e.getValue());
        }
        buffer.append('}');
    }

    private void appendMapItem(StringBuffer buffer, String fieldName, Object item) {
        if (item == null) {
            appendDetail(buffer, fieldName, (Object) null);
        } else {
            appendInternal(buffer, fieldName, item, true);
        }
    }

    private static void appendValue(StringBuffer buffer, Object value) {
        if (value instanceof CharSequence || value instanceof Character || value instanceof QName) {
            appendEscaped(buffer, value.toString());
        } else {
            buffer.append(value);
        }
    }

    private static void appendEscaped(StringBuffer buffer, String value) {
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            switch (c) {
            case '\r':
                buffer.append("\\r");
                break;
            case '\n':
                buffer.append("\\n");
                break;
            case '\t':
                buffer.append("\\t");
                break;
            default:
                if (Character.isISOControl(c) || c == 8232 || c == 8233) {
                    buffer.append(String.format("\\u%04x", (int) c));
                } else {
                    buffer.append(c);
                }
                break;
            }
        }
    }
}
