// Stand-in for the com.hjq.permissions (XXPermissions) callback, not served by any registry.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean never);
}
