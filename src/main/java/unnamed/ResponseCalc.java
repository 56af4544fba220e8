/*
 * Small numeric helpers that derive one value from an input, mostly by fixed factors, with a
 * constant fallback when the input is not positive. Many public methods only forward to another
 * helper, so several chains end in gridSpacing or criticalDamping. gridSpacings and scaledValue
 * also read Clock2.mode() and take the fallback path while it is 0.
 */
package unnamed;

public class ResponseCalc
{

    /**
     * Shared and writable: gridSpacings returns this same array, while bandWidths hands out a
     * clone.
     */
    public static final double[] DAMPING_TABLE = new double[5];

    public static final double DEFAULT_DAMPING = 0.005D;

    public static final boolean DEBUG = false;


    public static double criticalDamping(final double mass)
    {
        // Non-positive mass returns 2.0 instead of scaling the AppContext factor; mass 3 with
        // factor 1 gives 6.
        return mass > 0.0D ? AppContext.criticalDampingFactor * 2.0D * mass : 2.0D;
    }

    public static double[] defaultRatios()
    {
        return new double[] { DEFAULT_DAMPING * 2.0D };
    }

    public static double dampingCoefficient(final double mass)
    {
        return mass > 0.0D ? 0.8D * mass : 0.0D;
    }


    public static double eightTenthsOfPhase(final double ratio, final double frequency)
    {
        return 0.8D * ResponseCalc.phaseRatio(ratio, frequency);
    }

    public static double effectiveDamping(final double resonanceFrequency)
    {
        // Twenty grid spacings, capped at 1: frequency 1.6 gives 2, capped to 1, while 0.16 gives
        // 0.2.
        return Math.min(1.0D, 20.0D * ResponseCalc.gridSpacing(resonanceFrequency));
    }

    public static double gridSpacing(final double resonanceFrequency)
    {
        // Spacing is a sixteenth of the frequency, floored at DEFAULT_DAMPING: 0.04 gives 0.0025,
        // raised to 0.005, while 1.6 gives 0.1.
        final double spacing = resonanceFrequency > 0.0D ? resonanceFrequency / 16.0D : DEFAULT_DAMPING;
        return Math.max(spacing, DEFAULT_DAMPING);
    }

    public static double[] gridSpacings(final double resonanceFrequency)
    {
        final int mode = Clock2.mode();
        if (resonanceFrequency > 0.0D)
        {
            final double[] spacings = new double[] { ResponseCalc.gridSpacing(resonanceFrequency) };
            // The computed spacing is only returned while the runtime mode is set
            if (mode != 0)
            {
                return spacings;
            }
        }
        // Reached for non-positive frequencies and in mode 0; this is the shared array itself.
        return ResponseCalc.DAMPING_TABLE;
    }

    public static double phaseRatio(final double resonanceFrequency, final double spacing)
    {
        final double step = gridSpacing(resonanceFrequency);
        // Whenever f/16 exceeds the floor, cycles reduces to 32π; e.g. f 1.6 and spacing 0.2 give
        // step 0.1, cycles ≈ 100.5 and a result ≈ 201.
        final double cycles = 2.0D * 3.141592653589793D * resonanceFrequency / step;
        return cycles * (spacing / step);
    }

    public static double rateForDisplacement(final double deflection)
    {
        if (deflection > 0.0D)
        {
            // Positive deflection scales by 0.4, so 5 gives 2.0; zero or negative returns 0.05.
            return 0.4D * deflection;
        }
        return 0.05D;
    }

    public static double scaledValue(final double resonanceFrequency, final boolean damped)
    {
        final int mode = Clock2.mode();
        final double critical = ResponseCalc.criticalDamping(resonanceFrequency);
        double value;
        if (resonanceFrequency > 0.0D)
        {
            value = 8.0D * resonanceFrequency;
            // A positive frequency gives 8× only in a non-zero mode; otherwise the code falls
            // through to critical damping, divided by 8 when damped.
            if (mode != 0)
            {
                return value;
            }
        }
        value = critical / (damped ? 8.0D : 1.0D);
        return value;
    }

    public static double stiffnessOf(final double mass)
    {
        if (mass > 0.0D)
        {
            return 1.3D * mass;
        }
        return AppContext.defaultStiffness;
    }

    public static double tenthOfPhase(final double ratio, final double frequency)
    {
        return 0.1D * ResponseCalc.phaseRatio(ratio, frequency);
    }

    public static double twentyTimes(final double frequency)
    {
        return 10.0D * (2.0D * frequency);
    }

    public static double twice(final double value)
    {
        return 2.0D * value;
    }

    public static double searchDepth(final double height)
    {
        return ResponseCalc.effectiveDamping(height);
    }

    public static double stepSize(final double distance)
    {
        return ResponseCalc.rateForDisplacement(distance);
    }

    public static double searchLength(final double distance)
    {
        return ResponseCalc.twentyTimes(distance);
    }

    public static double sampleWidth(final double distance)
    {
        return ResponseCalc.criticalDamping(distance);
    }

    public static double bandWidth(final double distance)
    {
        return ResponseCalc.gridSpacing(distance);
    }

    /** @return all preset band widths */
    public static double[] bandWidths()
    {
        return ResponseCalc.DAMPING_TABLE.clone();
    }

    public static double minGap(final double distance)
    {
        return ResponseCalc.dampingCoefficient(distance);
    }

    public static double maxGap(final double distance)
    {
        return ResponseCalc.stiffnessOf(distance);
    }

    public static double boxDepth(final double basis, final boolean damped)
    {
        return ResponseCalc.scaledValue(basis, damped);
    }

    public static double bandCapacity(final double distance, final double thickness)
    {
        return ResponseCalc.tenthOfPhase(distance, thickness);
    }

    public static double maxOuterCount(final double distance, final double thickness)
    {
        return ResponseCalc.eightTenthsOfPhase(distance, thickness);
    }

    public static double searchRadius(final double basis)
    {
        return ResponseCalc.twice(basis);
    }

    public static double[] boundaryScales(final double height)
    {
        return ResponseCalc.gridSpacings(height);
    }

    static
    {
        // Five presets in descending steps of 0.00125, from 0.0075 to 0.0025, with DEFAULT_DAMPING
        // in the middle slot.
        int index = 0;
        ResponseCalc.DAMPING_TABLE[index++] = 0.0075D;
        ResponseCalc.DAMPING_TABLE[index++] = 0.00625D;
        ResponseCalc.DAMPING_TABLE[index++] = 0.005D;
        ResponseCalc.DAMPING_TABLE[index++] = 0.00375D;
        ResponseCalc.DAMPING_TABLE[index++] = 0.0025D;
    }
}
