// Stand-in for the host framework's statistics manager: logs and keeps each event.
package com.brilavan.tj;

import android.content.Context;
import android.util.Log;

import com.brilavan.core.common.router.service.TjManagerService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TJManager implements TjManagerService {
    private static final TJManager INSTANCE = new TJManager();
    public final List<String> events = new CopyOnWriteArrayList<>();

    public static TJManager getInstance() {
        return INSTANCE;
    }

    public void event(Context context, String name, String value) {
        keep(name + " " + value);
    }

    @Override
    public void event(Context context, String name, HashMap<String, String> props) {
        keep(name + " " + props);
    }

    private void keep(String event) {
        Log.i("tj", event);
        events.add(event);
    }
}
