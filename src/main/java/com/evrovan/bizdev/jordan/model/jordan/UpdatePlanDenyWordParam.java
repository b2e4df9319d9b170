/*
 * Request applying one pair of negative word lists to several plans.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class UpdatePlanDenyWordParam {

    public List<Long> cpcPlanIds; // long array
    public List<String> negativeWords; // 否定词array
    public List<String> exactNegativeWords; // 精确否定词array
}
