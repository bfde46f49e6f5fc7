// Stand-in for the host framework's router: the service instances, filled by the host.
package com.brilavan.core.common.router;

import com.brilavan.core.common.router.service.PayVivoService;
import com.brilavan.core.common.router.service.TjManagerService;

public class ManagerService {
    public static PayVivoService payVivoService;
    public static TjManagerService TjManagerServiceImp;
}
