/*
 * Builds and measures the run graph of a widget container's children. buildChains gathers each
 * child's horizontal and vertical runs plus guide, helper and chain runs into widgets, clears them
 * all, and applies every run not owned by the root. It then groups connected runs into RunGroups
 * held in runs, and computeMaxOffset reads those groups to get the extent one orientation needs.
 * applyDimensions measures the children whose size can be settled at once, and
 * resolveMatchConstraints measures the rest once their dimension nodes resolve. Both go through
 * measureWidget, which needs measurer set, since the constructor leaves it null.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ConstraintWidgetSolver {
    /**
     * Cleared by buildChains each time the run graph is rebuilt.
     */
    public boolean measureValid = true;
    public boolean needsMeasure = true;
    /**
     * RunGroups built by buildChains from the container's own runs; computeMaxOffset reads each
     * group's firstRun.
     */
    public final ArrayList runs;
    /**
     * layout and rootLayout are the same container, set together in the constructor.
     */
    public final WidgetContainer layout;
    public final WidgetContainer rootLayout;
    /**
     * Every run built by the last buildChains: the root's runs first, then per-child, guide and
     * helper runs, then all chain runs.
     */
    public final ArrayList widgets = new ArrayList();
    public WidgetMeasurer measurer;
    /**
     * One MeasureParams is refilled for every measureWidget call, so its results are read right
     * after each measure.
     */
    public final MeasureParams measureSpec;

    public ConstraintWidgetSolver(WidgetContainer layout) {
        new ArrayList();
        this.measurer = null;
        this.measureSpec = new MeasureParams();
        this.runs = new ArrayList();
        this.layout = layout;
        this.rootLayout = layout;
    }

    /**
     * Rebuilds the run graph. Every run is cleared before any is applied, so apply sees fresh
     * state on all of them; the root's own runs are cleared but never applied. computeMaxOffset
     * depends on the groups made at the end.
     */
    public final void buildChains() {
        HashSet currentChainRuns;
        ArrayList arrayList = this.widgets;
        arrayList.clear();
        WidgetContainer root = this.rootLayout;
        root.horizontalRun.clear();
        root.verticalRun.clear();
        arrayList.add(root.horizontalRun);
        arrayList.add(root.verticalRun);
        Iterator it = root.children.iterator();
        HashSet chainRuns = null;
        while (it.hasNext()) {
            Widget widget = (Widget) it.next();
            // A guide widget gets only a GuideRun; its own runs, chains and helper run are
            // skipped.
            if (widget instanceof GuideWidget) {
                arrayList.add(new GuideRun(widget));
            } else {
                // A widget's chain run is created once and kept on it. A HashSet stores chain
                // runs, so one held by several widgets is listed once, and all of them are
                // appended after every other run.
                if (widget.isInHorizontalChain()) {
                    if (widget.horizontalChainRun == null) {
                        widget.horizontalChainRun = new ChainRun(0, widget);
                    }
                    if (chainRuns == null) {
                        chainRuns = new HashSet();
                    }
                    currentChainRuns = chainRuns;
                    currentChainRuns.add(widget.horizontalChainRun);
                } else {
                    arrayList.add(widget.horizontalRun);
                    currentChainRuns = chainRuns;
                }
                // The vertical side mirrors the horizontal one, using orientation 1 and the same
                // set.
                if (widget.isInVerticalChain()) {
                    if (widget.verticalChainRun == null) {
                        widget.verticalChainRun = new ChainRun(1, widget);
                    }
                    if (currentChainRuns == null) {
                        currentChainRuns = new HashSet();
                    }
                    currentChainRuns.add(widget.verticalChainRun);
                } else {
                    arrayList.add(widget.verticalRun);
                }
                if (widget instanceof HelperWidget) {
                    arrayList.add(new HelperRun(widget));
                }
                chainRuns = currentChainRuns;
            }
        }
        if (chainRuns != null) {
            arrayList.addAll(chainRuns);
        }
        Iterator clearIterator = arrayList.iterator();
        while (clearIterator.hasNext()) {
            ((WidgetRun) clearIterator.next()).clear();
        }
        Iterator applyIterator = arrayList.iterator();
        while (applyIterator.hasNext()) {
            WidgetRun run = (WidgetRun) applyIterator.next();
            if (run.widget != this.rootLayout) {
                run.apply();
            }
        }
        // Groups are rebuilt from scratch: horizontal roots with orientation 0, then vertical
        // roots with 1.
        this.runs.clear();
        Widget container = this.layout;
        collectChainRoots(container.horizontalRun, 0, this.runs);
        collectChainRoots(container.verticalRun, 1, this.runs);
        this.measureValid = false;
    }

    /**
     * Flood-fills one RunGroup from node through start, end and, for vertical runs, baseline
     * links, in both directions (dependencies and targets). A run already in a group ends the
     * walk, which stops cycles and keeps each run in one group. The container's own runs are never
     * added, so groups stop at its edges. direction is passed as 0 from a start node, 1 from an
     * end node and 2 from a baseline.
     */
    public final void collectChain(DependencyNode node, int orientation, int direction, ArrayList groups, RunGroup group) {
        WidgetRun run = node.run;
        if (run.runGroup != null) {
            return;
        }
        Widget container = this.layout;
        if (run == container.horizontalRun || run == container.verticalRun) {
            return;
        }
        // A null group means a root call: the first run reached opens a new group, and every run
        // reached from it joins that same group.
        if (group == null) {
            group = new RunGroup(run);
            groups.add(group);
        }
        run.runGroup = group;
        group.runs.add(run);
        DependencyNode start = run.start;
        Iterator it = start.dependencies.iterator();
        while (it.hasNext()) {
            Dependency dependency = (Dependency) it.next();
            if (dependency instanceof DependencyNode) {
                collectChain((DependencyNode) dependency, orientation, 0, groups, group);
            }
        }
        DependencyNode end = run.end;
        Iterator endIterator = end.dependencies.iterator();
        while (endIterator.hasNext()) {
            Dependency dependency = (Dependency) endIterator.next();
            if (dependency instanceof DependencyNode) {
                collectChain((DependencyNode) dependency, orientation, 1, groups, group);
            }
        }
        // Baseline links are followed only for vertical runs in orientation 1.
        if (orientation == 1 && (run instanceof VerticalRun)) {
            Iterator baselineIterator = ((VerticalRun) run).baseline.dependencies.iterator();
            while (baselineIterator.hasNext()) {
                Dependency dependency = (Dependency) baselineIterator.next();
                if (dependency instanceof DependencyNode) {
                    collectChain((DependencyNode) dependency, orientation, 2, groups, group);
                }
            }
        }
        Iterator startTargets = start.targets.iterator();
        while (startTargets.hasNext()) {
            collectChain((DependencyNode) startTargets.next(), orientation, 0, groups, group);
        }
        Iterator endTargets = end.targets.iterator();
        while (endTargets.hasNext()) {
            collectChain((DependencyNode) endTargets.next(), orientation, 1, groups, group);
        }
        if (orientation != 1 || !(run instanceof VerticalRun)) {
            return;
        }
        Iterator baselineTargets = ((VerticalRun) run).baseline.targets.iterator();
        while (baselineTargets.hasNext()) {
            collectChain((DependencyNode) baselineTargets.next(), orientation, 2, groups, group);
        }
    }

    /**
     * Returns the largest extent any matching group needs in one orientation. A group matches when
     * its first run is a ChainRun of that orientation or, otherwise, a HorizontalRun for 0 or a
     * VerticalRun for 1. Non-matching groups add 0, and the long maximum is cast to int.
     */
    public final int computeMaxOffset(WidgetContainer container, int orientation) {
        ArrayList groups = this.runs;
        int size = groups.size();
        int index = 0;
        long max = 0L;
        long offset = 0L;
        while (index < size) {
            WidgetRun run = ((RunGroup) groups.get(index)).firstRun;
            if (run instanceof ChainRun ? ((ChainRun) run).orientation == orientation : orientation == 0 ? run instanceof HorizontalRun : run instanceof VerticalRun) {
                DependencyNode containerStart = (orientation == 0 ? container.horizontalRun : container.verticalRun).start;
                DependencyNode containerEnd = (orientation == 0 ? container.horizontalRun : container.verticalRun).end;
                // The four cases below depend on whether the run's start targets the container
                // start and whether its end targets the container end.
                boolean startsAtContainer = run.start.targets.contains(containerStart);
                DependencyNode end = run.end;
                boolean endsAtContainer = end.targets.contains(containerEnd);
                long wrapDimension = run.getWrapDimension();
                DependencyNode start = run.start;
                if (startsAtContainer && endsAtContainer) {
                    long maxStart = RunGroup.traverseStart(start, 0L);
                    long minEnd = RunGroup.traverseEnd(end, 0L);
                    long endGap = maxStart - wrapDimension;
                    int endMargin = end.margin;
                    if (endGap >= -endMargin) {
                        endGap += (long) endMargin;
                    }
                    long remaining = -minEnd - wrapDimension;
                    long startMargin = start.margin;
                    long startGap = remaining - startMargin;
                    if (startGap >= startMargin) {
                        startGap -= startMargin;
                    }
                    Widget owner = run.widget;
                    float bias;
                    // Bias is read per orientation; any orientation other than 0 or 1 gets -1, and
                    // a bias not above 0 makes gap 0.
                    if (orientation == 0) {
                        bias = owner.horizontalBias;
                    } else if (orientation == 1) {
                        bias = owner.verticalBias;
                    } else {
                        bias = -1.0F;
                    }
                    float gap = bias > 0.0F ? (long) (endGap / (1.0F - bias) + startGap / bias) : 0L;
                    long biasedGap = (long) (gap * bias + 0.5F);
                    long total = biasedGap + wrapDimension + (long) MathUtils.scaleComplement(1.0F, bias, gap, 0.5F);
                    offset = start.margin + total - end.margin;
                } else if (startsAtContainer) {
                    offset = Math.max(RunGroup.traverseStart(start, start.margin), start.margin + wrapDimension);
                } else if (endsAtContainer) {
                    // Only the end is attached: the same rule on the negated end path, e.g. an end
                    // path of -130, margin 4 and wrap 100 give max(130, 96) = 130.
                    offset = Math.max(-RunGroup.traverseEnd(end, end.margin), -end.margin + wrapDimension);
                } else {
                    // Neither end is attached: wrap size plus start margin minus end margin, e.g.
                    // 100 + 8 - 4 = 104.
                    long startMargin = start.margin;
                    offset = run.getWrapDimension() + startMargin - end.margin;
                }
            }
            max = Math.max(max, offset);
            index++;
            // offset is reset so that a skipped group contributes 0.
            offset = 0L;
        }
        return (int) max;
    }

    /**
     * Starts a fresh group (group null) for each node depending on the given container run's
     * start, end and, in orientation 1, baseline. A WidgetRun dependency is entered at its start
     * or end node. For orientation 1 the run is cast to VerticalRun, so it must be one.
     */
    public final void collectChainRoots(WidgetRun run, int orientation, ArrayList groups) {
        for (Dependency dependency : (ArrayList<Dependency>) run.start.dependencies) {
            if (dependency instanceof DependencyNode) {
                collectChain((DependencyNode) dependency, orientation, 0, groups, null);
            } else if (dependency instanceof WidgetRun) {
                collectChain(((WidgetRun) dependency).start, orientation, 0, groups, null);
            }
        }
        for (Dependency dependency : (ArrayList<Dependency>) run.end.dependencies) {
            if (dependency instanceof DependencyNode) {
                collectChain((DependencyNode) dependency, orientation, 1, groups, null);
            } else if (dependency instanceof WidgetRun) {
                collectChain(((WidgetRun) dependency).end, orientation, 1, groups, null);
            }
        }
        if (orientation != 1) {
            return;
        }
        Iterator it = ((VerticalRun) run).baseline.dependencies.iterator();
        while (it.hasNext()) {
            Dependency dependency = (Dependency) it.next();
            if (dependency instanceof DependencyNode) {
                collectChain((DependencyNode) dependency, orientation, 2, groups, null);
            }
        }
    }

    /**
     * Measures every child whose size needs no solving and records on each run the behaviors it
     * will use. Children measured here get resolved dimension nodes and measured set.
     * Match-constraint cases that need the layout are left unmeasured, some with only a wrapValue,
     * for resolveMatchConstraints.
     */
    public final void applyDimensions(WidgetContainer container) {
        for (Widget widget : (ArrayList<Widget>) container.children) {
            int[] behaviors = widget.dimensionBehaviors;
            int horizontal = behaviors[0];
            int vertical = behaviors[1];
            // gone widgets are not measured
            if (widget.visibility == 8) {
                widget.measured = true;
                continue;
            }
            float widthPercent = widget.widthPercent;
            // A percent below 1 on a behavior-3 side switches that side's match default to 2, e.g.
            // widthPercent 0.5 with horizontal 3.
            if (widthPercent < 1.0F && horizontal == 3) {
                widget.matchDefaultWidth = 2;
            }
            float heightPercent = widget.heightPercent;
            if (heightPercent < 1.0F && vertical == 3) {
                widget.matchDefaultHeight = 2;
            }
            // With a positive ratio, the behavior-3 side takes match default 3 when the other side
            // is 1 or 2; when both sides are 3, only a side still at 0 becomes 3.
            if (widget.dimensionRatio > 0.0F) {
                if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
                    widget.matchDefaultWidth = 3;
                } else if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
                    widget.matchDefaultHeight = 3;
                } else if (horizontal == 3 && vertical == 3) {
                    if (widget.matchDefaultWidth == 0) {
                        widget.matchDefaultWidth = 3;
                    }
                    if (widget.matchDefaultHeight == 0) {
                        widget.matchDefaultHeight = 3;
                    }
                }
            }
            Anchor rightAnchor = widget.rightAnchor;
            Anchor leftAnchor = widget.leftAnchor;
            // Match default 1 needs both anchors on that axis. With either missing, the local
            // behavior becomes 2 and is stored on the run below, while widget.dimensionBehaviors
            // stays unchanged.
            if (horizontal == 3 && widget.matchDefaultWidth == 1 && (leftAnchor.target == null || rightAnchor.target == null)) {
                horizontal = 2;
            }
            Anchor bottomAnchor = widget.bottomAnchor;
            Anchor topAnchor = widget.topAnchor;
            if (vertical == 3 && widget.matchDefaultHeight == 1 && (topAnchor.target == null || bottomAnchor.target == null)) {
                vertical = 2;
            }
            WidgetRun horizontalRun = widget.horizontalRun;
            horizontalRun.dimensionBehavior = horizontal;
            int matchWidth = widget.matchDefaultWidth;
            horizontalRun.matchConstraintsType = matchWidth;
            WidgetRun verticalRun = widget.verticalRun;
            verticalRun.dimensionBehavior = vertical;
            int matchHeight = widget.matchDefaultHeight;
            verticalRun.matchConstraintsType = matchHeight;
            // Entered when either axis has a behavior other than 1, 2 or 4; when both are among
            // those, the child is measured directly below.
            if (horizontal != 4 && horizontal != 1 && horizontal != 2 || vertical != 4 && vertical != 1 && vertical != 2) {
                int[] containerBehaviors = container.dimensionBehaviors;
                Anchor[] anchors = widget.anchors;
                if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
                    // Ratio width: a wrapping height is measured first, then width is height times
                    // ratio, rounded, e.g. height 40 and ratio 1.5 give 60.
                    if (matchWidth == 3) {
                        if (vertical == 2) {
                            measureWidget(widget, 2, 0, 2, 0);
                        }
                        int height = widget.getHeight();
                        measureWidget(widget, 1, (int) (height * widget.dimensionRatio + 0.5F), 1, height);
                        widget.horizontalRun.dimension.resolve(widget.getWidth());
                        widget.verticalRun.dimension.resolve(widget.getHeight());
                        widget.measured = true;
                        continue;
                    }
                    // A wrapped width is only stored as wrapValue; the widget stays unmeasured for
                    // the later pass.
                    if (matchWidth == 1) {
                        measureWidget(widget, 2, 0, vertical, 0);
                        widget.horizontalRun.dimension.wrapValue = widget.getWidth();
                        continue;
                    }
                    // A percent width is fixed only when the container's horizontal behavior is 1
                    // or 4, e.g. 0.5 of 300 gives 150; otherwise the checks below go on.
                    if (matchWidth == 2) {
                        int containerHorizontal = containerBehaviors[0];
                        if (containerHorizontal == 1 || containerHorizontal == 4) {
                            measureWidget(widget, 1, (int) (widthPercent * container.getWidth() + 0.5F), vertical, widget.getHeight());
                            widget.horizontalRun.dimension.resolve(widget.getWidth());
                            widget.verticalRun.dimension.resolve(widget.getHeight());
                            widget.measured = true;
                            continue;
                        }
                    } else if (anchors[0].target == null || anchors[1].target == null) {
                        measureWidget(widget, 2, 0, vertical, 0);
                        widget.horizontalRun.dimension.resolve(widget.getWidth());
                        widget.verticalRun.dimension.resolve(widget.getHeight());
                        widget.measured = true;
                        continue;
                    }
                }
                if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
                    if (matchHeight == 3) {
                        if (horizontal == 2) {
                            measureWidget(widget, 2, 0, 2, 0);
                        }
                        int width = widget.getWidth();
                        float ratio = widget.dimensionRatio;
                        // dimensionRatioSide -1 inverts the ratio: width 60 and ratio 1.5 give
                        // height (int)(60 * 0.667 + 0.5) = 40.
                        if (widget.dimensionRatioSide == -1) {
                            ratio = 1.0F / ratio;
                        }
                        measureWidget(widget, 1, width, 1, (int) (width * ratio + 0.5F));
                        widget.horizontalRun.dimension.resolve(widget.getWidth());
                        widget.verticalRun.dimension.resolve(widget.getHeight());
                        widget.measured = true;
                        continue;
                    }
                    if (matchHeight == 1) {
                        measureWidget(widget, horizontal, 0, 2, 0);
                        widget.verticalRun.dimension.wrapValue = widget.getHeight();
                        continue;
                    }
                    if (matchHeight == 2) {
                        int containerVertical = containerBehaviors[1];
                        if (containerVertical == 1 || containerVertical == 4) {
                            measureWidget(widget, horizontal, widget.getWidth(), 1, (int) (heightPercent * container.getHeight() + 0.5F));
                            widget.horizontalRun.dimension.resolve(widget.getWidth());
                            widget.verticalRun.dimension.resolve(widget.getHeight());
                            widget.measured = true;
                            continue;
                        }
                    } else if (anchors[2].target == null || anchors[3].target == null) {
                        measureWidget(widget, 2, 0, vertical, 0);
                        widget.horizontalRun.dimension.resolve(widget.getWidth());
                        widget.verticalRun.dimension.resolve(widget.getHeight());
                        widget.measured = true;
                        continue;
                    }
                }
                if (horizontal == 3 && vertical == 3) {
                    if (matchWidth != 1 && matchHeight != 1) {
                        // Both sides match constraints: only a percent on both sides, inside a
                        // container with behavior 1 on both axes, is measured here; other cases
                        // wait for resolveMatchConstraints.
                        if (matchHeight == 2 && matchWidth == 2 && containerBehaviors[0] == 1 && containerBehaviors[1] == 1) {
                            measureWidget(widget, 1, (int) (widthPercent * container.getWidth() + 0.5F), 1, (int) (heightPercent * container.getHeight() + 0.5F));
                            widget.horizontalRun.dimension.resolve(widget.getWidth());
                            widget.verticalRun.dimension.resolve(widget.getHeight());
                            widget.measured = true;
                        }
                        continue;
                    }
                    // With either match default at 1, both sides are measured as wrap and only
                    // their wrapValues are stored.
                    measureWidget(widget, 2, 0, 2, 0);
                    widget.horizontalRun.dimension.wrapValue = widget.getWidth();
                    widget.verticalRun.dimension.wrapValue = widget.getHeight();
                }
                continue;
            }
            int width = widget.getWidth();
            // Behavior 4 becomes a fixed size of the container minus this side's margins, e.g. 300
            // - 10 - 20 = 270, measured as behavior 1.
            if (horizontal == 4) {
                width = container.getWidth() - leftAnchor.margin - rightAnchor.margin;
                horizontal = 1;
            }
            int height = widget.getHeight();
            if (vertical == 4) {
                height = container.getHeight() - topAnchor.margin - bottomAnchor.margin;
                vertical = 1;
            }
            measureWidget(widget, horizontal, width, vertical, height);
            widget.horizontalRun.dimension.resolve(widget.getWidth());
            widget.verticalRun.dimension.resolve(widget.getHeight());
            widget.measured = true;
        }
    }

    /**
     * Fills the shared measureSpec, lets measurer size the widget, then copies the size and
     * baseline back. hasBaseline ends up as measuredBaseline > 0, because the later assignment
     * overwrites the copied flag.
     */
    public final void measureWidget(Widget widget, int horizontalBehavior, int horizontalDimension, int verticalBehavior, int verticalDimension) {
        MeasureParams params = this.measureSpec;
        params.horizontalBehavior = horizontalBehavior;
        params.verticalBehavior = verticalBehavior;
        params.horizontalDimension = horizontalDimension;
        params.verticalDimension = verticalDimension;
        this.measurer.measure(widget, params);
        widget.setWidth(params.measuredWidth);
        widget.setHeight(params.measuredHeight);
        widget.hasBaseline = params.measuredHasBaseline;
        int baseline = params.measuredBaseline;
        widget.baselineDistance = baseline;
        widget.hasBaseline = baseline > 0;
    }

    /**
     * Second pass over the children applyDimensions left unmeasured, using dimension nodes
     * resolved since then. With both sizes resolved the widget gets an exact measure. With one
     * size resolved and the other side wrapping, that other side is measured as wrap. A behavior-3
     * side then only updates its wrapValue and the widget stays unmeasured; otherwise the size is
     * resolved and the widget is marked measured. Children fitting neither case are left as they
     * are.
     */
    public final void resolveMatchConstraints() {
        Iterator it = this.layout.children.iterator();
        while (it.hasNext()) {
            Widget widget = (Widget) it.next();
            if (!widget.measured) {
                int[] behaviors = widget.dimensionBehaviors;
                int horizontal = behaviors[0];
                int vertical = behaviors[1];
                int matchWidth = widget.matchDefaultWidth;
                int matchHeight = widget.matchDefaultHeight;
                boolean verticalWraps = false;
                boolean horizontalWraps = horizontal == 2 || (horizontal == 3 && matchWidth == 1);
                if (vertical == 2 || (vertical == 3 && matchHeight == 1)) {
                    verticalWraps = true;
                }
                DependencyNode widthNode = widget.horizontalRun.dimension;
                boolean widthResolved = widthNode.resolved;
                DependencyNode heightNode = widget.verticalRun.dimension;
                boolean heightResolved = heightNode.resolved;
                if (widthResolved && heightResolved) {
                    measureWidget(widget, 1, widthNode.value, 1, heightNode.value);
                    widget.measured = true;
                } else if (widthResolved && verticalWraps) {
                    measureWidget(widget, 1, widthNode.value, 2, heightNode.value);
                    if (vertical == 3) {
                        widget.verticalRun.dimension.wrapValue = widget.getHeight();
                    } else {
                        widget.verticalRun.dimension.resolve(widget.getHeight());
                        widget.measured = true;
                    }
                } else if (heightResolved && horizontalWraps) {
                    measureWidget(widget, 2, widthNode.value, 1, heightNode.value);
                    if (horizontal == 3) {
                        widget.horizontalRun.dimension.wrapValue = widget.getWidth();
                    } else {
                        widget.horizontalRun.dimension.resolve(widget.getWidth());
                        widget.measured = true;
                    }
                }
                // Only children measured in this pass get their baseline node resolved here.
                if (widget.measured) {
                    DimensionNode baselineDimension = widget.verticalRun.baselineDimension;
                    if (baselineDimension != null) {
                        baselineDimension.resolve(widget.baselineDistance);
                    }
                }
            }
        }
    }
}
