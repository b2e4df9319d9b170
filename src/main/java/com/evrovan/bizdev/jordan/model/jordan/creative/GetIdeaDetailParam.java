/*
 * Request carrying the single idea id whose detail is to be fetched.
 */
package com.evrovan.bizdev.jordan.model.jordan.creative;

public class GetIdeaDetailParam {

    public long cpcIdeaId;
}
