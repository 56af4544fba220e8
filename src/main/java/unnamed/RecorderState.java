package unnamed;

/** The states of the {@link RecorderDialog}. */
public enum RecorderState {
	/**
	 * Ordinals follow this order, so inserting a state shifts the ordinals of those after it.
	 */
	READY, RECORDING, PAUSED, FINALIZING, REINITIALIZING
}
