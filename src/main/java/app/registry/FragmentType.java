package app.registry;

/**
 * A screen that the fragment-host activities can show. Its id and tag travel in the intent
 * extras AbstractKey_FragmentKey_nID and AbstractKey_FragmentKey_sTag, and FragmentRegistry turns
 * them back into the type; the class is what the host instantiates.
 */
public interface FragmentType {

	int getFragmentId();

	String getFragmentTag();

	Class<?> getFragmentClass();
}
