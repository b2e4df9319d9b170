/*
 * Serializable item with an id, a name and a content type string.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.io.Serializable;

public class ComplianceRes implements Serializable {

    public int id; // 事项id
    public String name; // 事项名
    public String contentType;  // 可能取值包括：material（物料）
}
