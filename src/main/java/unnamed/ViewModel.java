/*
 * Holds per-view state: a list of Clock signals, an optional ScanTask linked back to this object,
 * a transform with its PackageBase context, and public display flags. addItem filters the list,
 * allItemsValid checks it, and activity is true when either the gauge panel or the scan task is
 * active.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import geometry.Plane;
import geometry.Point3;

public class ViewModel
{

    public ViewModel(ScanTask scan)
    {
        tracker = new Handle();
        model = scan;
        // The back-reference lets the scan task reach this view model; a null scan is accepted and
        // left unlinked.
        if (scan != null)
            scan.viewModel = this;
    }

    public void setTransform(final Point3 transform, final PackageBase context)
    {
        // Stores a new Point3 built from the argument rather than the argument itself.
        this.transform = new Point3(transform);
        this.context = context;
    }

    public boolean isActive()
    {
        return CellPanel.isActive(gauge) || (model != null && model.isActive());
    }

    public void addItem(final Clock signal)
    {
        if (signal == null)
            return;
        // Duplicates are found with contains, that is by equals, in time linear in the list size.
        if (!signals.contains(signal))
            signals.add(signal);
    }

    public void addItems(final List<Clock> signals)
    {
        if (CollectionUtils.isEmpty(signals))
            return;
        final Iterator<Clock> iterator = signals.iterator();
        while (iterator.hasNext())
        {
            addItem(iterator.next());

        }
    }

    public boolean allItemsValid()
    {
        // An empty list counts as invalid; otherwise every entry must be non-null with non-null
        // data.
        if (CollectionUtils.isEmpty(this.signals))
            return false;
        final Iterator<Clock> loop = this.signals.iterator();
        while (loop.hasNext())
        {
            final Clock signal = loop.next();
            if (signal == null)
                return false;
            if (signal.getData() != null)
                continue;
            return false;
        }
        return true;
    }

    public List<Clock> getItems()
    {
        // Returns the live list, so changes made through it bypass addItem's null and duplicate
        // checks.
        return this.signals;
    }

    public PackageBase getContext()
    {
        return this.context;
    }

    public Point3 getTransform()
    {
        return transform;
    }

    public static boolean isActive(final ViewModel view)
    {
        // Null-tolerant form of the instance isActive.
        return view != null && view.isActive();
    }

    public boolean dirty;
    public String label;
    public CellPanel gauge;
    public float opacity;
    public Handle tracker;
    public ScanTask model;
    public boolean selected;
    public Plane rotation;
    public Path path;
    protected PackageBase context;
    private List<Clock> signals;
    protected Point3 transform;
    public static final float EPSILON = 1e-06f;
    public static final float LARGE_TOLERANCE = 0.1f;
    public static final float MEDIUM_TOLERANCE = 0.05f;
    public static final float SMALL_TOLERANCE = 0.01f;
    public static final float TINY_TOLERANCE = 1.0e-4f;

    {
        rotation = null;
        context = null;
        selected = false;
        signals = new ArrayList<Clock>();
        path = null;
        gauge = null;
        opacity = 0.0f;
        signals = new ArrayList<Clock>();
        dirty = false;
        label = "";
    }


}
