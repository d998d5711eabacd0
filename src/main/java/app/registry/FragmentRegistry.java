package app.registry;

/**
 * Resolves the id and tag carried by a host activity's intent back to a FragmentType. The session
 * registers the app's resolver at start-up; until then nothing resolves.
 */
public final class FragmentRegistry {

	public interface Resolver {
		FragmentType getFragmentType(int id, String tag);
	}

	private static final FragmentRegistry instance = new FragmentRegistry();

	private volatile Resolver resolver = null;

	public static FragmentRegistry getInstance() {
		return instance;
	}

	public static FragmentRegistry I() {
		return instance;
	}

	public void initialized(Resolver resolver) {
		this.resolver = resolver;
	}

	public FragmentType getFragmentType(int id, String tag) {
		Resolver r = resolver;
		return (r == null) ? null : r.getFragmentType(id, tag);
	}
}
