/*
 * Pairs a package name with a version code and offers static helpers over entry lists keyed by
 * package name: collect matches, remove them, find the first index, or extract the names. Each
 * helper swallows exceptions and returns what it has so far, so a null list or target gives an
 * empty result, -1, or no change.
 */
package app.task;

import java.util.ArrayList;
import java.util.List;

public class PackageEntry {

    public final String packageName;
    public final int versionCode;

    public PackageEntry(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public static List<PackageEntry> gets(List<PackageEntry> input, String target) {
        List<PackageEntry> output = new ArrayList<>();
        try {
            for (PackageEntry item : input) {
                if (target.equals(item.packageName)) {
                    output.add(item);
                }
            }
        } catch (Throwable t) {
        }
        return output;
    }

    public static void remove(List<PackageEntry> input, String target) {
        try {
            List<PackageEntry> items = gets(input, target);
            if (items == null || items.size() <= 0) {
                return;
            }
            // PackageEntry keeps Object's identity equality, so removeAll drops exactly the
            // instances gets collected.
            input.removeAll(items);
        } catch (Throwable t) {
        }
    }

    public static int start(List<PackageEntry> input, String target) {
        int index = -1;
        try {
            for (int i=0; i<input.size(); i++) {
                PackageEntry item = input.get(i);
                if (target.equals(item.packageName)) {
                    index = i;
                    break;
                }
            }
        } catch (Throwable t) {
        }
        return index;
    }

    public static String[] toStringArray(List<PackageEntry> items) {
        // The array is sized before the loop, so a failure partway leaves the later slots null.
        String[] output = new String[items == null ? 0 : items.size()];
        if (items == null) {
            return output;
        }

        try {
            for (int i=0; i<items.size(); i++) {
                PackageEntry item = items.get(i);
                output[i] = item.packageName;
            }
        } catch (Throwable t) {
        }

        return output;
    }
}
