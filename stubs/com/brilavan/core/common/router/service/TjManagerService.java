// Stand-in for the host framework's statistics service router interface.
package com.brilavan.core.common.router.service;

import android.content.Context;

import java.util.HashMap;

public interface TjManagerService {
    void event(Context context, String name, HashMap<String, String> props);
}
