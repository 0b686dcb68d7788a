/*
 * Static, process-wide list and id-keyed map of CuadrillaItem; both start empty and are filled
 * elsewhere.
 */
package com.obtabex.controlrecursos.cuadrillas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CuadrillasContent {
    public static List<CuadrillaItem> ITEMS = new ArrayList<CuadrillaItem>();

    public static Map<String, CuadrillaItem> ITEM_MAP = new HashMap<String, CuadrillaItem>();
}
