/*
 * Stand-in for com.google.resting (not served by any registry): the app only sends empty
 * parameter sets, so this holds none.
 */
package com.google.resting.component.impl.json;

public class JSONRequestParams {
}
