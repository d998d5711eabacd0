// Stand-in for the map SDK's NetworkListener, written from the app's calls: told of the result of each engine download.
package com.skt.tmap.vsm.map;

public interface NetworkListener {
    void onDownloadSuccess(String url, long size);

    void onDownloadError(String url, long responseCode, int errorType);
}
