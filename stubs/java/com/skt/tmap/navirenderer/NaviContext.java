// Stand-in for the map SDK's NaviContext, written from the app's calls: what the navigation renderer's parts share: the engine, the theme, the resources and the hit dispatcher.
package com.skt.tmap.navirenderer;

import android.content.Context;

import com.skt.tmap.navirenderer.resource.ResourceManager;
import com.skt.tmap.navirenderer.theme.ObjectStyle;
import com.skt.tmap.navirenderer.theme.ThemeManager;
import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.config.ConfigurationDataManager;
import com.skt.tmap.vsm.map.MapEngine;
import com.skt.tmap.vsm.map.VSMMapViewSettings;
import com.skt.tmap.vsm.map.marker.VSMMarkerManager;

public class NaviContext {
    private final MapEngine engine;
    private final ThemeManager themeManager;
    private final ResourceManager resourceManager = new ResourceManager();
    private HitTestDispatcher hitTestDispatcher;
    private int themeId = ThemeManager.THEME_DAY;

    public NaviContext(MapEngine engine, ThemeManager themeManager) {
        this.engine = engine;
        this.themeManager = themeManager;
    }

    public Context getContext() {
        return engine.getContext();
    }

    public VSMMarkerManager getMarkerManager() {
        return engine.getMarkerManager();
    }

    public VSMMapViewSettings getViewSetting() {
        return engine.getViewSetting();
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ConfigurationData getConfigurationData() {
        return ConfigurationDataManager.getActiveConfigurationData();
    }

    public HitTestDispatcher getHitTestDispatcher() {
        return hitTestDispatcher;
    }

    public void setHitTestDispatcher(HitTestDispatcher dispatcher) {
        this.hitTestDispatcher = dispatcher;
    }

    /** The style of the active theme. */
    public ObjectStyle getObjectStyle() {
        return themeManager.get(themeId);
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
}
