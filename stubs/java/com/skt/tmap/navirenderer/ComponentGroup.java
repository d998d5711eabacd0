// Stand-in for the map SDK's ComponentGroup, written from the app's calls: a navigation renderer part made of parts; it passes theme and configuration changes on to them.
package com.skt.tmap.navirenderer;

import com.skt.tmap.navirenderer.theme.ObjectStyle;
import com.skt.tmap.vsm.config.ConfigurationData;

import java.util.ArrayList;
import java.util.List;

public class ComponentGroup extends Component {
    private final List<Component> components = new ArrayList<>();

    public ComponentGroup(NaviContext naviContext) {
        super(naviContext);
    }

    public void addComponent(Component component) {
        components.add(component);
    }

    public void removeAllComponents() {
        components.clear();
    }

    @Override
    public void onThemeChanged(ObjectStyle style) {
        for (Component component : new ArrayList<>(components)) {
            component.onThemeChanged(style);
        }
    }

    @Override
    public void onThemeUpdated(ObjectStyle style, int code) {
        for (Component component : new ArrayList<>(components)) {
            component.onThemeUpdated(style, code);
        }
    }

    @Override
    public void onConfigurationDataChanged(ConfigurationData data) {
        for (Component component : new ArrayList<>(components)) {
            component.onConfigurationDataChanged(data);
        }
    }
}
