/*
 * Reply to editing a card: only status and message fields.
 */
package com.tordedor.Response.EditData.Card;

import com.tordedor.Response.Delete.DeleteResponse;

public class EditCards extends DeleteResponse {
}
