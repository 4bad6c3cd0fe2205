/*
 * Holds a numeric result code and description parsed from a reply.
 */
package android.core;

public class ApiResponse {
	
	public long code = 0L;
	public String description = "";
}
