/*
 * Reply to a password change: only status and message fields.
 */
package com.tordedor.Response.ChangePassword;

import com.tordedor.Response.Delete.DeleteResponse;

public class ChangePasswordResponse extends DeleteResponse {
}
