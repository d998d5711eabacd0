// Stand-in for the map SDK's Component, written from the app's calls: the base of the navigation renderer's parts; each part is told of theme and configuration changes.
package com.skt.tmap.navirenderer;

import com.skt.tmap.navirenderer.resource.ResourceManager;
import com.skt.tmap.navirenderer.theme.ObjectStyle;
import com.skt.tmap.vsm.config.ConfigurationData;

public abstract class Component {
    protected final NaviContext mNaviContext;

    public Component(NaviContext naviContext) {
        this.mNaviContext = naviContext;
    }

    public NaviContext getNaviContext() {
        return mNaviContext;
    }

    public ResourceManager getResourceManager() {
        return mNaviContext.getResourceManager();
    }

    /** The active theme changed to style. */
    public void onThemeChanged(ObjectStyle style) {
    }

    /** The theme style was changed in place (ThemeManager.update). */
    public void onThemeUpdated(ObjectStyle style, int code) {
    }

    public void onConfigurationDataChanged(ConfigurationData data) {
    }
}
