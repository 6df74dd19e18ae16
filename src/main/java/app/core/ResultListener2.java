/*
 * A contract that supplies a description and receives two lists together.
 */
package app.core;

import java.util.List;

public interface ResultListener2 {
    String describe();

    void submitLists(List list, List list2);
}
