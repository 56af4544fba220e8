package unnamed;

/**
 * Told by the workspace ({@link Workspace}) about its content: the clock and timer ticks of the overview and the
 * changes of its panels, each with the values of the event.
 */
public interface ContentVisitor {

    /** The workspace's clock ticked. */
    void onClockTick(PropertyBag event);

    /** The workspace's timer ticked. */
    void onTimerTick(PropertyBag event);

    /**
     * onPanelC to onPanelW come one per letter with no gaps. Each gets the values of that panel's
     * change event, and an implementer must provide every one, since none has a default.
     */
    void onPanelC(PropertyBag event);

    void onPanelD(PropertyBag event);

    void onPanelE(PropertyBag event);

    void onPanelF(PropertyBag event);

    void onPanelG(PropertyBag event);

    void onPanelH(PropertyBag event);

    void onPanelI(PropertyBag event);

    void onPanelJ(PropertyBag event);

    void onPanelK(PropertyBag event);

    void onPanelL(PropertyBag event);

    void onPanelM(PropertyBag event);

    void onPanelN(PropertyBag event);

    void onPanelO(PropertyBag event);

    void onPanelP(PropertyBag event);

    void onPanelQ(PropertyBag event);

    void onPanelR(PropertyBag event);

    void onPanelS(PropertyBag event);

    void onPanelT(PropertyBag event);

    void onPanelU(PropertyBag event);

    void onPanelV(PropertyBag event);

    void onPanelW(PropertyBag event);
}
