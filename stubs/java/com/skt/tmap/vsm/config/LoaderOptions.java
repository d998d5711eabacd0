// Stand-in for the map SDK's LoaderOptions, written from the app's calls: loader settings kept by ConfigurationLoader (no member is read).
package com.skt.tmap.vsm.config;

public class LoaderOptions {
}
