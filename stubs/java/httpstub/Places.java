// Part of the local HTTP stand-in (see HttpStubServer): the place data set (stubs/data/places.json)
// and the look-ups the search, geocoding and route answers are computed with.
package httpstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {

    /** One place: a POI with its lot-number (jibun) and road address and its WGS84 position. */
    static final class Place {
        final String name, category, groupCode, groupName, phone;
        final String sido, gugun, dong, bunji, road, buildingNo;
        final double lon, lat;
        final int id;

        Place(int id, Map<String, Object> m) {
            this.id = id;
            name = str(m, "name");
            category = str(m, "category");
            groupCode = str(m, "group_code");
            groupName = str(m, "group_name");
            phone = str(m, "phone");
            sido = str(m, "sido");
            gugun = str(m, "gugun");
            dong = str(m, "dong");
            bunji = str(m, "bunji");
            road = str(m, "road");
            buildingNo = str(m, "building_no");
            lon = ((Number) m.get("lon")).doubleValue();
            lat = ((Number) m.get("lat")).doubleValue();
        }

        private static String str(Map<String, Object> m, String k) {
            Object v = m.get(k);
            return v == null ? "" : v.toString();
        }

        String jibunAddress() {
            return sido + " " + gugun + " " + dong + " " + bunji;
        }

        String roadAddress() {
            return sido + " " + gugun + " " + road + " " + buildingNo;
        }

        boolean mountain() {
            return bunji.startsWith("산");
        }

        /** Main and sub lot number: "43-205" gives {"43", "205"}, "산1-3" gives {"1", "3"}, "858" gives {"858", ""}. */
        String[] lotNumbers() {
            String b = mountain() ? bunji.substring(1) : bunji;
            int dash = b.indexOf('-');
            return dash < 0 ? new String[]{b, ""} : new String[]{b.substring(0, dash), b.substring(dash + 1)};
        }

        /** Main and sub building number: "50-1" gives {"50", "1"}. */
        String[] buildingNumbers() {
            int dash = buildingNo.indexOf('-');
            return dash < 0 ? new String[]{buildingNo, ""} : new String[]{buildingNo.substring(0, dash), buildingNo.substring(dash + 1)};
        }
    }

    /** A place found by a search, with its distance in metres from the search centre (-1 without one). */
    static final class Hit {
        final Place place;
        final double distance;
        final int score;

        Hit(Place place, double distance, int score) {
            this.place = place;
            this.distance = distance;
            this.score = score;
        }
    }

    final List<Place> all = new ArrayList<>();

    @SuppressWarnings("unchecked")
    Places(Path file) throws IOException {
        List<Object> list = (List<Object>) HttpStubServer.GSON.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), List.class);
        for (Object o : list) all.add(new Place(all.size() + 1, (Map<String, Object>) o));
    }

    /** Great-circle distance in metres. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double r = 6371008.8;
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).trim();
    }

    private static String squeeze(String s) {
        return norm(s).replaceAll("\\s+", "");
    }

    /** True when every word of the query is in the text (spaces in the text not counting). */
    private static boolean containsAll(String text, String query) {
        String t = norm(text), ts = squeeze(text);
        if (ts.contains(squeeze(query))) return true;
        for (String w : norm(query).split("\\s+")) {
            if (w.isEmpty()) continue;
            if (!t.contains(w) && !ts.contains(w)) return false;
        }
        return !norm(query).isEmpty();
    }

    /**
     * Keyword (POI) search over names, categories and addresses. Name matches come first
     * (exact, prefix, part, words), then the rest; with a centre, ties go to the nearer place and
     * radiusM > 0 drops places farther than that.
     */
    List<Hit> keyword(String query, Double lon, Double lat, double radiusM) {
        List<Hit> hits = new ArrayList<>();
        String q = squeeze(query);
        if (q.isEmpty()) return hits;
        for (Place p : all) {
            String name = squeeze(p.name);
            int score;
            if (name.equals(q)) score = 0;
            else if (name.startsWith(q)) score = 1;
            else if (name.contains(q)) score = 2;
            else if (containsAll(p.name, query)) score = 3;
            else if (containsAll(p.name + " " + p.category + " " + p.jibunAddress() + " " + p.roadAddress(), query)) score = 4;
            else continue;
            double d = lon == null || lat == null ? -1 : distance(lon, lat, p.lon, p.lat);
            if (radiusM > 0 && d > radiusM) continue;
            hits.add(new Hit(p, d, score));
        }
        hits.sort(Comparator.comparingInt((Hit h) -> h.score).thenComparingDouble(h -> h.distance));
        return hits;
    }

    /** Address search: places whose lot-number or road address holds every word of the query. */
    List<Hit> address(String query, Double lon, Double lat, double radiusM) {
        List<Hit> hits = new ArrayList<>();
        if (squeeze(query).isEmpty()) return hits;
        for (Place p : all) {
            int score;
            if (containsAll(p.jibunAddress(), query)) score = 0;
            else if (containsAll(p.roadAddress(), query)) score = 1;
            else continue;
            double d = lon == null || lat == null ? -1 : distance(lon, lat, p.lon, p.lat);
            if (radiusM > 0 && d > radiusM) continue;
            hits.add(new Hit(p, d, score));
        }
        if (lon != null && lat != null) hits.sort(Comparator.comparingDouble(h -> h.distance));
        return hits;
    }

    /** The place nearest to the point, if it lies within maxM metres; else null. */
    Hit nearest(double lon, double lat, double maxM) {
        Hit best = null;
        for (Place p : all) {
            double d = distance(lon, lat, p.lon, p.lat);
            if (d <= maxM && (best == null || d < best.distance)) best = new Hit(p, d, 0);
        }
        return best;
    }

    /** Centre (mean position) of the places in a region: level 1 sido, 2 gu/gun, 3 dong. */
    double[] center(Place of, int level) {
        double x = 0, y = 0;
        int n = 0;
        for (Place p : all) {
            boolean same = p.sido.equals(of.sido)
                    && (level < 2 || p.gugun.equals(of.gugun))
                    && (level < 3 || p.dong.equals(of.dong));
            if (same) {
                x += p.lon;
                y += p.lat;
                n++;
            }
        }
        return new double[]{x / n, y / n};
    }

    /** The items of a 1-based page. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= list.size() || size <= 0) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
