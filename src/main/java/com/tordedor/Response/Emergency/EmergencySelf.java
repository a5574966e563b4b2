/*
 * Reply for the user's own emergency action: status and message only.
 */
package com.tordedor.Response.Emergency;

import com.tordedor.Response.Delete.DeleteResponse;

public class EmergencySelf extends DeleteResponse {
}
