package com.skt.tmap.vsm.location;

/**
 * @~english
 * Interface to register a location information provider defined by user
 *
 * @~korean
 * 사용자 정의 위치 정보 Provider를 등록하기 위한 인터페이스
 */
public interface VSMLocationProvider {
    /**
     * @~english
     * Method to return a location information
     * @return location location information defined in {@link VSMLocationData}
     *
     * @~korean
     * 위치 정보를 반환하는 메소드
     * @return location 위치 정보 {@link VSMLocationData} 으로 정의되어 있는 위치 정보
     */
    VSMLocationData getLocation();
}
