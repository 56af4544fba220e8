package unnamed;

/**
 * A bit set held as words of 64 bits ({@code length} bits in all), with the statistics a {@link StatsOp} last
 * published for it.
 */
public class BitSetReport {

	/**
	 * Final, so statistics go into this one object rather than replacing it.
	 */
	final Stats stats = new Stats();

	/** What {@link StatsOp} finds in a bit set. */
	public static class Stats {
		int begin;
		int end;
		int nonZeroWords;
		int cardinality;
		int length;
		int span;
		int hash;
	}
}
