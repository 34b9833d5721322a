package com.cytavel.bundlelibrary.model;

import java.util.HashMap;

/**
 * A JSON object whose keys are not fixed: its names and values as the server or a page sent them.
 */
public class Model extends HashMap<String, Object> {
}
