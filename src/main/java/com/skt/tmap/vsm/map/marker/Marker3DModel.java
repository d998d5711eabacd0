/*
 * Holds a model path and a second path, which stays null when only one path is given.
 */
package com.skt.tmap.vsm.map.marker;

public class Marker3DModel
{
    public final String mPath;
    public final String mTexturePath;

    public Marker3DModel(String path){
        mPath = path;
        mTexturePath = null;
    }

    public Marker3DModel(String path, String meshPath){
        mPath = path;
        mTexturePath = meshPath;
    }
}
