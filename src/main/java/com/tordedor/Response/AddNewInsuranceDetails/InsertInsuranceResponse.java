/*
 * Reply to inserting an insurance policy: only status and message.
 */
package com.tordedor.Response.AddNewInsuranceDetails;

import com.tordedor.Response.Delete.DeleteResponse;

public class InsertInsuranceResponse extends DeleteResponse {
}
