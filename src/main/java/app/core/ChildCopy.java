/*
 * Copy constructor that hands another ChildCopy straight to the CopyBase copy constructor.
 */
package app.core;

public final class ChildCopy extends CopyBase {
    public ChildCopy(ChildCopy childCopy) {
        super(childCopy);
    }
}
