/*
 * Gives each road category group a bit mask; for example, 124 sets bits 2 through 6 for categories
 * 2–6.
 */
package com.skt.tmap.vsm.map;

public enum RoadCategoryLevel {
    RoadCategory_L0(3), //0,1
    RoadCategory_L1(124), //2,3,4,5,6,
    RoadCategory_L2(7040), //7,8,9,11,12
    RoadCategory_SeaRoute(1024); //10

    private int level;

    RoadCategoryLevel(int level){
        this.level = level;
    }

    public int getValue() {
        return level;
    }
}
