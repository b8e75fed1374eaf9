// Stand-in for the AMap SDK's MapView: draws no tiles, so its lifecycle calls have nothing to start or
// release; it holds the AMap whose camera and markers the app sets.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public AMap getMap() {
        return map;
    }
}
