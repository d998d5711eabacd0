/*
 * Named sort criteria whose label doubles as their string form.
 */
package app.sort;

public final class SortOption {
	
	public String label;
	
	public SortOption(String s) {
		label = s;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	
	/**
	 * Shared constants; equals is not overridden, so a new SortOption with the same label is a
	 * distinct, unequal object.
	 */
	public static final SortOption
			FROM = new SortOption("FROM"),
			TO = new SortOption("TO"),
			DATE = new SortOption("DATE"),
			SUBJECT = new SortOption("SUBJECT"),
			CC = new SortOption("CC"),
			ARRIVAL = new SortOption("ARRIVAL"),
			SIZE = new SortOption("SIZE"),
			REVERSE = new SortOption("REVERSE");
}
