/*
 * Message query for one module code, with page number and size.
 */
package com.evrovan.bizdev.jordan.model.message;

public class ModuleMsgParam {

    public Integer moduleCode;
    public Integer pageNum;
    public Integer pageSize;
}
