/*
 * Adds nothing to DeleteResponse; Knowurbima reads only its status.
 */
package com.tordedor.Response.Knowurbima;

import com.tordedor.Response.Delete.DeleteResponse;

public class Knowurbimaresponse extends DeleteResponse {
}
