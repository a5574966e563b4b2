/*
 * Reply to editing a bank account: only status and message.
 */
package com.tordedor.Response.EditData.BankData;

import com.tordedor.Response.Delete.DeleteResponse;

public class EditBank extends DeleteResponse {
}
