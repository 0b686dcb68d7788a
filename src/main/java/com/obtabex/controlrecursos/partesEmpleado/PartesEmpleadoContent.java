/*
 * Static, mutable PartesEmpleado list and map shared by all callers; entries stay until some
 * caller removes them.
 */
package com.obtabex.controlrecursos.partesEmpleado;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartesEmpleadoContent {

    public static List<PartesEmpleado> ITEMS = new ArrayList<PartesEmpleado>();

    public static Map<String, PartesEmpleado> ITEM_MAP = new HashMap<String, PartesEmpleado>();
}
