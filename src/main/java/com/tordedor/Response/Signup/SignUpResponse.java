/*
 * Adds nothing to DeleteResponse; only its inherited fields are read.
 */
package com.tordedor.Response.Signup;

import com.tordedor.Response.Delete.DeleteResponse;

public class SignUpResponse extends DeleteResponse {
}
