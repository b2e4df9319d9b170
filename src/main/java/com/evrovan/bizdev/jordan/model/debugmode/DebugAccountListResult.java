/*
 * Response wrapping the list of DebugAccount entries shown in debug mode.
 */
package com.evrovan.bizdev.jordan.model.debugmode;

import java.util.List;

public class DebugAccountListResult {
    public List<DebugAccount> accountList;
}
