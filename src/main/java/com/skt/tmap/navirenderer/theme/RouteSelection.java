package com.skt.tmap.navirenderer.theme;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 경로 선택 스타일
 */
public class RouteSelection implements ObjectStyleParser {

    /**
     * 지정된 경로 유형이 없는 경우 사용하고자 하는 기본 경로
     */
    private final CandidateRoute defaultRoute;

    /**
     *  ID별 후보 경로 목록
     */
    private final Map<String, CandidateRoute> candidateRoutes;

    /**
     * 이 생성자에 의해 생성된 {@link RouteSelection} 클래스에 포함된 {@link CandidateRoute}는 기본 경로 1개뿐입니다.
     */
    public RouteSelection() {
        // The "default" entry and defaultRoute are the same object, so a candidate with id
        // "default" in parse edits the fallback route.
        defaultRoute = new CandidateRoute("default");
        candidateRoutes = new HashMap<>();
        candidateRoutes.put("default", defaultRoute);
    }

    /**
     * 후보 경로인 {@link CandidateRoute}를 반환한다.
     *
     * @param id 후보 경로 ID, {@link CandidateRoute} 생성자에서 사용되는 id 매개변수와 동일
     * @return 후보 경로. 해당 ID가 없으면 기본 경로
     */
    public CandidateRoute getCandidateRoute(String id) {
        // Unknown ids, including null, fall back to the default route instead of returning null.
        CandidateRoute route = candidateRoutes.get(id);
        return route == null ? defaultRoute : route;
    }

    @Override
    public int parse(JSONObject node) {
        final JSONArray candidates = node.optJSONArray("candidates");
        if (candidates == null) {
            return 0;
        }
        for (int i = 0; i < candidates.length(); ++i) {
            final JSONObject candidate = candidates.optJSONObject(i);
            if (candidate != null) {
                String id = candidate.optString("id", null);
                if (id == null) {
                    continue;
                }
                // An existing id is reused and parsed again rather than replaced, so repeated ids
                // in the array all apply to one object.
                CandidateRoute data = candidateRoutes.get(id);
                if (data == null) {
                    data = new CandidateRoute(id);
                    candidateRoutes.put(id, data);
                }
                data.parse(candidate);
            }
        }
        return 0;
    }

    public RouteSelection(RouteSelection other) {
        this.candidateRoutes = new HashMap<>();
        for (Map.Entry<String, CandidateRoute> entry : other.candidateRoutes.entrySet()) {
            this.candidateRoutes.put(entry.getKey(), new CandidateRoute(entry.getValue()));
        }
        // Taken from the copied map so that defaultRoute stays the same instance as the copy's
        // "default" entry.
        this.defaultRoute = this.candidateRoutes.get("default");
    }

    public CandidateRoute getDefaultRoute() {
        return defaultRoute;
    }
}
