// Replacement for the app's outside HTTP library (multipart form fields), written from the app's calls.
package com.net.http.core;

import java.io.File;
import java.util.LinkedHashMap;

/** The files of a multipart upload, by form field name, in the order put. */
public class MultipartParams extends LinkedHashMap<String, File> {
}
