/*
 * Routes place and address searches across three provider wrappers, trying them in fixed orders
 * and falling back when one returns nothing. A lazily created shared instance holds the providers,
 * and initialized(context) must run first, because the search and lookup methods call into them
 * without null checks. The provider field records which source the paging methods isNext and next
 * continue from. search resets it to TMAP and moves it to Naver or Kakao as it falls through, and
 * next moves it from TMAP to Naver. filterPOIList drops results that lie near ones already
 * gathered, so merged lists avoid near-duplicates.
 */
package com.lantevik.smartapp.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core2.Params;

public class SearchManager {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    public static SearchManager instance = null;

    public static SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    public static SearchManager I() {
        return getInstance();
    }

    /**
     * Reset to TMAP by both initialized and search.
     */
    public SearchProvider provider = SearchProvider.TMAP;
    public TmapSearchProvider tmapProvider;
    public KakaoSearchProvider kakaoProvider = null;
    public NaverSearchProvider naverProvider = null;

    /**
     * Requires initialized to have run, because all three providers are null before that.
     */
    public void clear() {
        kakaoProvider.clear();
        naverProvider.clear();
        tmapProvider.clear();
    }

    public enum SearchProvider {
        Kakao, NHN, Naver, TMAP;

        /**
         * Returns a new four-element array on each call.
         */
        public static SearchProvider[] all() {
            return new SearchProvider[]{Kakao, NHN, Naver, TMAP};
        }
    }

    /**
     * NHN and Naver both reach the last branch and use the Naver provider.
     */
    public boolean isQuery(String value) {
        if (provider == SearchProvider.Kakao) {
            return kakaoProvider.isQuery(value);
        } else if (provider == SearchProvider.TMAP) {
            return tmapProvider.isQuery(value);
        } else {
            return naverProvider.isQuery(value);
        }
    }

    /**
     * Picks the provider the same way as isQuery.
     */
    public boolean isEmpty(String q) {
        if (provider == SearchProvider.Kakao) {
            return kakaoProvider.isEmpty(q);
        } else if (provider == SearchProvider.TMAP) {
            return tmapProvider.isEmpty(q);
        } else {
            return naverProvider.isEmpty(q);
        }
    }


    /**
     * Providers are built once and kept across later calls, but every call resets the provider
     * choice to TMAP and clears all three.
     */
    public void initialized(Context context) {

        if (kakaoProvider == null) {
            kakaoProvider = new KakaoSearchProvider(context);
        }

        if (tmapProvider == null) {
            tmapProvider = new TmapSearchProvider(context);
        }

        if (naverProvider == null) {
            naverProvider = new NaverSearchProvider(context);
        }

        provider = SearchProvider.TMAP;

        kakaoProvider.clear();
        naverProvider.clear();
        tmapProvider.clear();
    }

    /**
     * Tries TMAP, Naver and Kakao keyword search, then Naver and Kakao address search, and returns
     * the first non-empty list; returns null when all five come back null or empty.
     */
    public List<Params> address(String q) {
        List<Params> result = tmapProvider.keyword(q);
        if (result != null && result.size() > 0) return result;
        result = naverProvider.keyword(q);
        if (result != null && result.size() > 0) return result;
        result = kakaoProvider.keyword(q);
        if (result != null && result.size() > 0) return result;

        result = naverProvider.address(q);
        if (result != null && result.size() > 0) return result;

        result = kakaoProvider.address(q);
        if (result != null && result.size() > 0) return result;
        return null;
    }

    /**
     * Unlike address, this returns the Kakao keyword result as-is, so the caller can get an empty
     * list or null.
     */
    public List<Params> keyword(String q) {
        List<Params> result = tmapProvider.keyword(q);
        if (result != null && result.size() > 0) return result;

        result = naverProvider.address(q);
        if (result != null && result.size() > 0) return result;

        result = kakaoProvider.keyword(q);
        return result;
    }

    /**
     * Runs a Kakao keyword search around the given center, then a Naver address search over the
     * same area; the Naver result is returned whatever it holds.
     */
    public List<Params> keyword(String q, int centerX, int centerY, int radius) {
        List<Params> result = kakaoProvider.keyword(q, centerX, centerY, radius);
        if (result != null && result.size() > 0) return result;

        result = naverProvider.address(q, centerX, centerY, radius);
        if (result != null && result.size() > 0) return result;
        return result;
    }

    /**
     * Returns the first non-null answer from Kakao, Naver, then TMAP; a provider returning an
     * empty Params still ends the chain.
     */
    public Params coord2address(int x, int y) {
        Params result = kakaoProvider.coord2address(x, y);
        if (result == null) {
            result = naverProvider.coord2address(x, y);
        }
        if (result == null) {
            result = tmapProvider.coord2address(x, y);
        }
        return result;
    }

    /**
     * TMAP always reports more, because next then switches to Naver's first page instead of paging
     * TMAP.
     */
    public boolean isNext() {
        if (provider == SearchProvider.TMAP) {
            return true;
        } else if (provider == SearchProvider.Kakao) {
            return kakaoProvider.isNext();
        } else {
            return naverProvider.isNext();
        }
    }

    /**
     * While the provider is TMAP, this fetches Naver's first page and switches to Naver, so later
     * calls page Naver. The page is filtered against searchResult. If the provider returns null,
     * copying it throws inside filterPOIList, which prints the error and returns null.
     */
    public List<Params> next(ArrayList<Params> searchResult, String q) {
        ArrayList<Params> result;

        if (provider == SearchProvider.TMAP) {
            result = naverProvider.search(q);
        } else if (provider == SearchProvider.Kakao) {
            result = kakaoProvider.next();
        } else {
            result = naverProvider.next();
        }

        if (provider == SearchProvider.TMAP) {
            provider = SearchProvider.Naver;
        }

        return filterPOIList(searchResult, result);
    }

    /**
     * 기존 목록의 좌표와 50 미만으로 가까운 항목을 제외한 목록을 만든다.
     */
    public List<Params> filterPOIList(ArrayList<Params> one, List<Params> two) {
        try {
            // 좌표가 가까운 중복 항목 필터링
            ArrayList<Params> filterResult = new ArrayList<>(two);

            // The result is a copy of two, so entries can be removed while two itself is iterated;
            // remove drops the first element equal to c.
            for (Params c : two) {
                for (Params b : one) {
                    // Each candidate is checked against every existing entry and dropped at the
                    // first one closer than 50, so the work grows with the product of the two list
                    // sizes.
                    int distance = SmartAppUtil.distance(b.GetInt("Key_LocationKey_nPosX"), b.GetInt("Key_LocationKey_nPosY"),
                            c.GetInt("Key_LocationKey_nPosX"), c.GetInt("Key_LocationKey_nPosY"));
                    if (distance < 50) {
                        filterResult.remove(c);
                        break;
                    }

                }
            }
            return filterResult;
        } catch (Exception err) {
            err.printStackTrace();
        }
        // Any exception returns the unfiltered list.
        return two;
    }

    /**
     * Runs up to three stages, TMAP then Naver then Kakao, and stops as soon as one stage adds at
     * least 20 items. Example: TMAP gives 12, so the search goes on; Naver gives 25, of which 3
     * lie near TMAP results, leaving 22, so 34 items are returned and the provider stays at Naver
     * for paging. Each later stage is filtered against everything gathered so far.
     */
    public List<Params> search(String q) {
        provider = SearchProvider.TMAP;

        ArrayList<Params> result = new ArrayList<>();
        List<Params> searchResult;
        if (provider == SearchProvider.TMAP) {
            searchResult = tmapProvider.search(q);
        } else {
            searchResult = naverProvider.search(q);
        }

        if (searchResult != null && searchResult.size() > 0) {
            result.addAll(searchResult);

            if (searchResult.size() >= 20) {
                return result;
            }
        }

        // provider is still TMAP at this point, so after these steps it is Naver.
        if (provider == SearchProvider.TMAP) {
            provider = SearchProvider.Naver;
        } else {
            if (provider == SearchProvider.Naver) {
                provider = SearchProvider.Kakao;
            } else {
                provider = SearchProvider.Kakao;
            }
        }

        if (provider == SearchProvider.TMAP) {
            provider = SearchProvider.Naver;
        }

        if (provider == SearchProvider.TMAP) {
            searchResult = tmapProvider.search(q);
        } else {
            searchResult = naverProvider.search(q);
        }


        if (searchResult != null && searchResult.size() > 0) {

            // 중복 항목 필터링
            searchResult = filterPOIList(result, searchResult);

            result.addAll(searchResult);
            if (searchResult.size() >= 20) {
                return result;
            }
        }

        // From here the provider is always Kakao, which selects the Kakao search below and Kakao
        // paging afterwards.
        if (provider == SearchProvider.Naver) {
            provider = SearchProvider.Kakao;
        } else {
            provider = SearchProvider.Kakao;
        }

        if (provider == SearchProvider.TMAP) {
            searchResult = tmapProvider.search(q);
        } else if (provider == SearchProvider.Kakao) {
            searchResult = kakaoProvider.search(q);
        } else {
            searchResult = naverProvider.search(q);

        }

        // The last stage keeps its filtered list even when empty, since no stage follows.
        if (searchResult != null) {
            searchResult = filterPOIList(result, searchResult);
            result.addAll(searchResult);
        }

        return result;
    }
}
