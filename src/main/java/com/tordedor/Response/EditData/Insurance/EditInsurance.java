/*
 * Reply to editing an insurance entry: only status and message.
 */
package com.tordedor.Response.EditData.Insurance;

import com.tordedor.Response.Delete.DeleteResponse;

public class EditInsurance extends DeleteResponse {
}
