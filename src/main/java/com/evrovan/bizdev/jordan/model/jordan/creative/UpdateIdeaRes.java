/*
 * Response listing the idea ids returned after an update.
 */
package com.evrovan.bizdev.jordan.model.jordan.creative;

import java.util.List;

public class UpdateIdeaRes {

    public List<Long> cpcIdeaIds;
}
