/*
 * Mutable record of one edit step, holding an int kind code, a start and an end position, and an
 * optional payload. Equality compares kind, positions and payload by value, with one exception:
 * two moves (kind 8) between adjacent positions are equal when their start and end are swapped.
 * toString prints an identity hash and a short label for the kind.
 */
package app.core;

public final class DiffOp {
    /**
     * Kind code; toString labels 1 add, 2 rm, 4 up and 8 mv, and shows any other value as ??.
     */
    public int kind;
    public int start;
    public int end;
    public Object payload;

    public DiffOp(Object payload, int kind, int start, int end) {
        this.kind = kind;
        this.start = start;
        this.end = end;
        this.payload = payload;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DiffOp)) return false;
        DiffOp fragment = (DiffOp) other;
        if (kind != fragment.kind) return false;
        if (kind == 8) {
            // Example: a move with start 3 and end 4 equals one with start 4 and end 3, whatever
            // their payloads; a move from 3 to 5 must match exactly.
            if (Math.abs(end - start) == 1 && end == fragment.start && start == fragment.end) {
                return true;
            }
        }
        if (end != fragment.end) return false;
        if (start != fragment.start) return false;
        if (payload != null) {
            if (!payload.equals(fragment.payload)) return false;
        } else if (fragment.payload != null) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Uses kind and positions only, so ops that differ only in payload share a hash.
        return (((kind * 31) + start) * 31) + end;
    }

    public final String toString() {
        int referenceId = System.identityHashCode(this);
        String lower = Integer.toHexString(referenceId);
        StringBuilder b = new StringBuilder();
        b.append(lower);
        b.append("[");
        String cmd = "??";
        int kindValue = kind;
        if (kindValue != 1) {
            if (kindValue != 2) {
                if (kindValue != 4) {
                    if (kindValue == 8) {
                        cmd = "mv";
                    }
                } else {
                    cmd = "up";
                }
            } else {
                cmd = "rm";
            }
        } else {
            cmd = "add";
        }
        b.append(cmd);
        // Example output: 1b6d3586[mv,s:3c:4,p:null], with no comma before c.
        StringBuilder tail = new StringBuilder();
        tail.append(",s:");
        int startValue = start;
        tail.append(startValue);
        tail.append("c:");
        tail.append(end);
        tail.append(",p:");
        tail.append(payload);
        tail.append("]");
        String tailText = tail.toString();
        b.append(tailText);
        return b.toString();
    }
}
