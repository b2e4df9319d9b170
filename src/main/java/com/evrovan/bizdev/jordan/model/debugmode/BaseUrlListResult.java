/*
 * Response carrying a list of base URL strings for debug mode.
 */
package com.evrovan.bizdev.jordan.model.debugmode;

import java.util.List;

public class BaseUrlListResult {
    public List<String> urlList;
}
