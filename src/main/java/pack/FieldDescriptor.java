package pack;

import java.util.List;

/**
 * A packed field's type: the type id, the size of its length prefix, a string variant, and the
 * element types of a vector or the key and value types of a map.
 */
public class FieldDescriptor {
    public byte type;
    public int lenBytes;
    public int variant;
    public List<Object> children;
}
