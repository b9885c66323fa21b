/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service that cannot be reached here.
 * It signs in the profile that the run gives it in the system property "facebook.profile" (JSON:
 * id, first_name, last_name, email); with none given, no session opens.
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getFirstName();

	String getLastName();

	Object getProperty(String name);
}
