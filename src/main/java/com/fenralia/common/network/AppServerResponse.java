/*
 * An ApiResponse that adds no fields of its own.
 */
package com.fenralia.common.network;

import com.fenralia.network.api.ApiResponse;

public class AppServerResponse extends ApiResponse {
}
