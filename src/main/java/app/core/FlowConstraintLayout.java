/*
 * Lays out a set of child widgets for a constraint solver either as chains or as a grid, chosen by
 * wrapMode. addToSolver turns the chains held in listeners, or the grid described by chainSizes,
 * verticalChildren, horizontalChildren and gridChildren, into anchor connections, then clears
 * dirty. computeWidth and computeHeight give a child's height and width respectively for
 * match-constraint children, re-measuring through applyMeasure when a percentage size changes.
 * applyMeasure finds a measurer, from the parent container if none is set, and reuses one
 * WidgetMeasure for every call.
 */
package app.core;

import java.util.ArrayList;

public final class FlowConstraintLayout extends VirtualLayoutBase {
    public boolean dirty;
    /**
     * Reused by every applyMeasure call, so its values are only meaningful until the next
     * measurement.
     */
    public final WidgetMeasure anchorCache;
    public int horizontalStartMargin;
    public int horizontalEndMargin;
    public int verticalStartMargin;
    public int verticalEndMargin;
    public int startMargin;
    public int endMargin;
    public float horizontalBias;
    public float verticalBias;
    public int horizontalGap;
    public int verticalGap;
    public int horizontalStyle;
    public int verticalStyle;
    public float horizontalAlignBias;
    public float verticalAlignBias;
    public int lastMeasuredWidth;
    public int lastMeasuredHeight;
    /**
     * Null until applyMeasure copies the parent's measurer here; once set, applyMeasure uses it
     * without looking again.
     */
    public WidgetMeasurer chainResolver;
    public int horizontalFirst;
    public int horizontalLast;
    public int verticalFirst;
    public int verticalLast;
    public float horizontalSpacingRatio;
    public float verticalSpacingRatio;
    public int horizontalAlign;
    public int verticalAlign;
    public int wrapMode;
    public int maxElements;
    public int fillOrder;
    /**
     * Holds FlowChain objects, cast as such in addToSolver; wrap mode 0 uses only the first one.
     */
    public final ArrayList listeners;
    public LayoutWidget[] horizontalChildren;
    public LayoutWidget[] verticalChildren;
    /**
     * In grid mode, element 0 is the column count and element 1 the row count.
     */
    public int[] chainSizes;
    public int childCount;
    /**
     * Grid cells, read row by row unless fillOrder is 1, which reads them column by column.
     */
    public LayoutWidget[] gridChildren;

    /**
     * Starts with no measurer, chains or grid arrays, zero margins and gaps, and every bias and
     * spacing ratio at the centre value 0.5.
     */
    public FlowConstraintLayout() {
        this.horizontalStartMargin = 0;
        this.horizontalEndMargin = 0;
        this.verticalStartMargin = 0;
        this.verticalEndMargin = 0;
        this.startMargin = 0;
        this.endMargin = 0;
        this.dirty = false;
        this.lastMeasuredWidth = 0;
        this.lastMeasuredHeight = 0;
        this.anchorCache = new WidgetMeasure();
        this.chainResolver = null;
        this.horizontalStyle = -1;
        this.verticalStyle = -1;
        this.horizontalFirst = -1;
        this.horizontalLast = -1;
        this.verticalFirst = -1;
        this.verticalLast = -1;
        this.horizontalBias = 0.5f;
        this.verticalBias = 0.5f;
        this.horizontalAlignBias = 0.5f;
        this.verticalAlignBias = 0.5f;
        this.horizontalSpacingRatio = 0.5f;
        this.verticalSpacingRatio = 0.5f;
        this.horizontalGap = 0;
        this.verticalGap = 0;
        this.horizontalAlign = 2;
        this.verticalAlign = 2;
        this.wrapMode = 0;
        this.maxElements = -1;
        this.fillOrder = 0;
        this.listeners = new ArrayList();
        this.horizontalChildren = null;
        this.verticalChildren = null;
        this.chainSizes = null;
        this.childCount = 0;
    }

    /**
     * Despite its name this returns the child's height: a null child gives 0, and a child whose
     * vertical behaviour is not 3 just reports its current height.
     */
    public final int computeWidth(int width, LayoutWidget child) {
        if (child == null) {
            return 0;
        }
        int[] hBehavior = child.dimensionBehaviors;
        if (hBehavior[1] != 3) {
            return child.getHeight();
        }
        int sizeMode = child.matchDefaultHeight;
        if (sizeMode == 0) {
            return 0;
        }
        if (sizeMode == 2) {
            // Percentage of the given size, truncated: matchPercentHeight 0.25 with width 400
            // gives 100; if the child is 80 high it is re-measured at height 100 with behaviour 1,
            // keeping its width.
            int size = (int) (child.matchPercentHeight * width);
            if (size != child.getHeight()) {
                child.measureRequested = true;
                applyMeasure(child, hBehavior[0], child.getWidth(), 1, size);
            }
            return size;
        } else if (sizeMode == 1) {
            return child.getHeight();
        } else {
            if (sizeMode == 3) {
                // Height from width and ratio, rounded by the added 0.5: width 121 and
                // dimensionRatio 0.5 give 60.5, which becomes 61.
                return (int) ((((float) child.getWidth()) * child.dimensionRatio) + 0.5f);
            }
            return child.getHeight();
        }
    }

    /**
     * Mirror of computeWidth on the other axis: it returns the child's width, using
     * matchDefaultWidth and matchPercentWidth, and re-measures with width behaviour 1 when a
     * percentage width changes.
     */
    public final int computeHeight(int height, LayoutWidget child) {
        if (child == null) {
            return 0;
        }
        int[] hBehavior = child.dimensionBehaviors;
        if (hBehavior[0] != 3) {
            return child.getWidth();
        }
        int sizeMode = child.matchDefaultWidth;
        if (sizeMode == 0) {
            return 0;
        }
        if (sizeMode == 2) {
            int size = (int) (child.matchPercentWidth * height);
            if (size != child.getWidth()) {
                child.measureRequested = true;
                applyMeasure(child, 1, size, hBehavior[1], child.getHeight());
            }
            return size;
        } else if (sizeMode == 1) {
            return child.getWidth();
        } else {
            if (sizeMode == 3) {
                return (int) ((((float) child.getHeight()) * child.dimensionRatio) + 0.5f);
            }
            return child.getWidth();
        }
    }

    public final void applyMeasure(LayoutWidget dependency, int widthMeasureSpec, int widthSpec, int heightMeasureSpec, int heightSpec) {
        WidgetMeasurer measurer;
        // 未设置测量器时沿父控件向上查找
        while (true) {
            measurer = this.chainResolver;
            if (measurer != null) {
                break;
            }
            LayoutWidget parent = this.parent;
            if (parent == null) {
                break;
            }
            this.chainResolver = ((LayoutContainer) parent).measurer;
            measurer = this.chainResolver;
            break;
        }
        // With no measurer here or on the parent, the child is left unmeasured.
        if (measurer == null) {
            return;
        }
        WidgetMeasure measure = this.anchorCache;
        measure.horizontalBehavior = widthMeasureSpec;
        measure.verticalBehavior = heightMeasureSpec;
        measure.horizontalDimension = widthSpec;
        measure.verticalDimension = heightSpec;
        measurer.measure(dependency, measure);
        dependency.setWidth(measure.measuredWidth);
        dependency.setHeight(measure.measuredHeight);
        dependency.hasBaseline = measure.measuredHasBaseline;
        // The baseline flag ends up true only for a positive measured baseline, which is also
        // stored as baselineDistance.
        dependency.hasBaseline = (dependency.baselineDistance = measure.measuredBaseline) > 0 ? true : false;
    }

    @Override
    public final void captureWidgets() {
        // Only the first widgetsCount slots are visited, and null slots are skipped.
        for (int i = 0; i < this.widgetsCount; i++) {
            LayoutWidget widget = this.widgets[i];
            if (widget != null) {
                widget.inVirtualLayout = true;
            }
        }
    }

    @Override
    public final void addToSolver(ConstraintSolver solver, boolean optimize) {
        // The base class's constraints go in first; RTL is false when there is no parent.
        super.addToSolver(solver, optimize);
        LayoutWidget parent = this.parent;
        boolean isRtl = parent != null && ((LayoutContainer) parent).isRtl;
        switch (this.wrapMode) {
            // Mode 0 builds constraints for the first chain only, always flagged as the last
            // chain; with no chains nothing is added.
            case 0:
                if (this.listeners.size() > 0) {
                    ((FlowChain) this.listeners.get(0)).createConstraints(0, isRtl, true);
                    break;
                }
                break;
            case 1:
                // Each chain gets its index and a last flag true only for the final one: with 3
                // chains the flags are false, false, true.
                int size = this.listeners.size();
                for (int i = 0; i < size; i++) {
                    ((FlowChain) this.listeners.get(i)).createConstraints(i, isRtl, i == size + -1);
                }
                break;
            case 2:
                // Grid mode does nothing until all three grid arrays exist; it then resets every
                // cell's anchors before connecting them again.
                if (this.chainSizes != null && this.verticalChildren != null && this.horizontalChildren != null) {
                    for (int i = 0; i < this.childCount; i++) {
                        this.gridChildren[i].resetAnchors();
                    }
                    int[] sizes = this.chainSizes;
                    int columns = sizes[0];
                    int rows = sizes[1];
                    float bias = this.horizontalBias;
                    LayoutWidget previous = null;
                    for (int col = 0; col < columns; col++) {
                        // In RTL the column heads are walked from the last index and the bias
                        // mirrored, so a horizontalBias of 0.3 becomes 0.7.
                        int index = isRtl ? (columns - col) - 1 : col;
                        if (isRtl) {
                            bias = 1.0f - this.horizontalBias;
                        }
                        LayoutWidget widget = this.verticalChildren[index];
                        // Null heads and heads with visibility 8 are skipped and never become
                        // previous, so the next visible head links to the last visible one.
                        if (!(widget == null || widget.visibility == 8)) {
                            WidgetAnchor leftAnchor = widget.left;
                            if (col == 0) {
                                int margin = this.startMargin;
                                widget.connect(leftAnchor, left, margin);
                                widget.horizontalChainStyle = this.horizontalStyle;
                                widget.horizontalBiasPercent = bias;
                            }
                            if (col == columns - 1) {
                                widget.connect(widget.right, right, this.endMargin);
                            }
                            // Each later head is tied to the previous head's right anchor with
                            // horizontalGap, and the previous head back to it, forming a two-way
                            // horizontal chain.
                            if (col > 0 && previous != null) {
                                int gap = this.horizontalGap;
                                WidgetAnchor previousRight = previous.right;
                                widget.connect(leftAnchor, previousRight, gap);
                                previous.connect(previousRight, leftAnchor, 0);
                            }
                            previous = widget;
                        }
                    }
                    // Row heads form the vertical chain the same way, using horizontalStartMargin
                    // and horizontalEndMargin at the ends, verticalGap between rows, and the
                    // vertical style and bias on the first.
                    for (int row = 0; row < rows; row++) {
                        LayoutWidget widget = this.horizontalChildren[row];
                        if (!(widget == null || widget.visibility == 8)) {
                            WidgetAnchor topAnchor = widget.top;
                            if (row == 0) {
                                int margin = this.horizontalStartMargin;
                                widget.connect(topAnchor, top, margin);
                                widget.verticalChainStyle = this.verticalStyle;
                                widget.verticalBiasPercent = this.verticalBias;
                            }
                            if (row == rows - 1) {
                                widget.connect(widget.bottom, bottom, this.horizontalEndMargin);
                            }
                            if (row > 0 && previous != null) {
                                int gap = this.verticalGap;
                                WidgetAnchor previousBottom = previous.bottom;
                                widget.connect(topAnchor, previousBottom, gap);
                                previous.connect(previousBottom, topAnchor, 0);
                            }
                            previous = widget;
                        }
                    }
                    for (int col = 0; col < columns; col++) {
                        for (int row = 0; row < rows; row++) {
                            // Cell index is row-major by default and column-major when fillOrder
                            // is 1: with 3 columns and 2 rows, column 1 row 1 is index 4 or 3.
                            int index = (row * columns) + col;
                            if (this.fillOrder == 1) {
                                index = (col * rows) + row;
                            }
                            LayoutWidget[] displayed = this.gridChildren;
                            // Grids with more slots than children just leave the trailing slots
                            // empty.
                            if (index < displayed.length) {
                                LayoutWidget widget = displayed[index];
                                if (!(widget == null || widget.visibility == 8)) {
                                    LayoutWidget columnWidget = this.verticalChildren[col];
                                    LayoutWidget rowWidget = this.horizontalChildren[row];
                                    // A cell that is not its column head is pinned left and right
                                    // to that head, and likewise top and bottom to its row head,
                                    // so it takes their column and row bounds.
                                    if (widget != columnWidget) {
                                        WidgetAnchor columnLeft = columnWidget.left;
                                        widget.connect(widget.left, columnLeft, 0);
                                        widget.connect(widget.right, columnWidget.right, 0);
                                    }
                                    if (widget != rowWidget) {
                                        WidgetAnchor rowTop = rowWidget.top;
                                        widget.connect(widget.top, rowTop, 0);
                                        widget.connect(widget.bottom, rowWidget.bottom, 0);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 3:
                int chainCount = this.listeners.size();
                for (int i = 0; i < chainCount; i++) {
                    ((FlowChain) this.listeners.get(i)).createConstraints(i, isRtl, i == chainCount + -1);
                }
                break;
        }
        // Cleared on every call, whichever mode ran or was skipped.
        this.dirty = false;
    }
}
