package unnamed;

/**
 * The attributes kept by a model of the session (a tree model's registry, an itinerary's attributes).
 */
public class Attributes2 {
}
