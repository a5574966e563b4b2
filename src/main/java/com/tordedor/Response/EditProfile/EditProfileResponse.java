/*
 * Reply to editing the profile: only status and message fields.
 */
package com.tordedor.Response.EditProfile;

import com.tordedor.Response.Delete.DeleteResponse;

public class EditProfileResponse extends DeleteResponse {
}
