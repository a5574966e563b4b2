/*
 * Reply to inserting a bank account: only status and message.
 */
package com.tordedor.Response.AddNewBankDetails;

import com.tordedor.Response.Delete.DeleteResponse;

public class InsertBankResponse extends DeleteResponse {
}
