/*
 * Reply to adding an emergency contact: status and message only.
 */
package com.tordedor.Response.AddEmergencyContactList;

import com.tordedor.Response.Delete.DeleteResponse;

public class AddContactListResponse extends DeleteResponse {
}
