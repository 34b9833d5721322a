package com.cytavel.bundlelibrary.model;

import java.util.HashMap;

/**
 * A free-form JSON object from the server or a web page (key to value), for configs whose fields
 * vary: version info, icons, tabs, tracking extras.
 */
public class Model extends HashMap<String, Object> {
}
