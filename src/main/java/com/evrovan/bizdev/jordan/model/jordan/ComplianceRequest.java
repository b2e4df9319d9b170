/*
 * Request naming one page position; the constructor just assigns the given string, null included.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class ComplianceRequest {

    public String position; // 页面位置，比如creativeOneList页面右下角的小红点，就传creativeOneList

    public ComplianceRequest(String position) {
        this.position = position;
    }
}
