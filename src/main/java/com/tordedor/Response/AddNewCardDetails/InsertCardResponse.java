/*
 * Reply to inserting a card: only status and message fields.
 */
package com.tordedor.Response.AddNewCardDetails;

import com.tordedor.Response.Delete.DeleteResponse;

public class InsertCardResponse extends DeleteResponse {
}
