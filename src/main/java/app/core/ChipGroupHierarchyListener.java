/*
 * Keeps a ChipGroup's bookkeeping in step with its children. A Chip added directly to the group
 * gets an id if it has none, is put in the id map, is checked there if it is already checked, and
 * gets an internal check listener. Removing the chip clears its listener and drops it from both
 * the id map and the checked set. Every add and remove event, chip or not, is then passed on to
 * the external listener if one is set.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    public final ChipGroup group;
    public ViewGroup.OnHierarchyChangeListener externalListener;

    public ChipGroupHierarchyListener(ChipGroup group) {
        this.group = group;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup group = this.group;
        if (parent == group) {
            if (child instanceof Chip) {
                // -1 is View.NO_ID; the chip needs a real id because chips are stored by id.
                if (child.getId() == -1) {
                    WeakHashMap weakHashMap = ViewTags.tagMap;
                    child.setId(ViewIdGenerator.generate());
                }
                ChipGroupController controller = group.k;
                Chip chip = (Chip) child;
                ((Map) controller.chipsById).put(chip.getId(), chip);
                if (chip.isChecked()) {
                    controller.check(chip);
                }
                chip.setInternalOnCheckedChangeListener(new NetworkCallbackHandler(controller, 20));
            }
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.externalListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup group = this.group;
        if (parent == group) {
            if (child instanceof Chip) {
                ChipGroupController controller = group.k;
                Chip chip = (Chip) child;
                // The listener is cleared first so the detached chip no longer reports check
                // changes to the group.
                chip.setInternalOnCheckedChangeListener(null);
                ((Map) controller.chipsById).remove(Integer.valueOf(chip.getId()));
                ((Set) controller.checkedIds).remove(chip.getId());
            }
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.externalListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
